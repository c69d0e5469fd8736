/*
 * Pairs one ProductEntity with its list of LineWithBatches entries.
 */
package cl.hitch.wmslite.model

data class ProductWithLines(
    val product: ProductEntity,
    val lines: List<LineWithBatches>,
)
