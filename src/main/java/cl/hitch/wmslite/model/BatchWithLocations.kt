/*
 * Groups one batch entity with a list of location entities in a single value.
 */
package cl.hitch.wmslite.model

data class BatchWithLocations(
    val batch: ProductBatchSerieEntity,
    val locations: List<ProductLocationEntity>
)
