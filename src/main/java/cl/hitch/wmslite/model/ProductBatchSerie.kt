/*
 * Domain form of a batch or serial record, with a changeable quantity and a list of stock
 * locations.
 */
package cl.hitch.wmslite.model

data class ProductBatchSerie (
    val id: String,
    val lineId: String,
    val batchSerieNumber: String,
    val batchSerieExpiration: String?,
    var batchSerieQuantity: Int,
    val locations: List<ProductLocation>
){
    fun toEntityModel() : ProductBatchSerieEntity {
        return ProductBatchSerieEntity(
            id = this.id,
            lineId = this.lineId,
            batchSerieNumber = this.batchSerieNumber,
            batchSerieExpiration = this.batchSerieExpiration,
            batchSerieQuantity = this.batchSerieQuantity
        )
    }
}
