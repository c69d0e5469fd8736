/*
 * Holds search rows plus a count stored apart from the list.
 */
package cl.hitch.wmslite.model

data class ProductSearchResult(
    val rows: List<ProductSearchItem>,
    val count: Int,
)
