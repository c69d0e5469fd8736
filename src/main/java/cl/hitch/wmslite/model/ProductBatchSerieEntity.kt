/*
 * Storable form of a batch or serial record with no locations. When omitted, the number defaults
 * to an empty string and the quantity to zero.
 */
package cl.hitch.wmslite.model

data class ProductBatchSerieEntity (
    var id: String,
    val lineId: String,
    var batchSerieNumber: String = "",
    var batchSerieExpiration: String?,
    var batchSerieQuantity: Int = 0
){
    /**
     * Rebuilds the domain object from the caller's locations, since the entity holds none itself.
     */
    fun toDomainModel(locations: List<ProductLocation>) : ProductBatchSerie {
       return ProductBatchSerie(
            id = this.id,
            lineId = this.lineId,
            batchSerieNumber = this.batchSerieNumber,
            batchSerieExpiration = this.batchSerieExpiration,
            batchSerieQuantity = this.batchSerieQuantity,
            locations = locations
       )
    }
}
