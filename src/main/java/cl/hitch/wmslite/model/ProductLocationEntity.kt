/*
 * Mirrors ProductLocation field for field, so converting either way keeps every value.
 */
package cl.hitch.wmslite.model

data class ProductLocationEntity(
    val id: String,
    val batchId: String,
    var location: String?,
    var locationQuantity: Int,
    var locationType: String?
) {
    fun toDomainModel(): ProductLocation
            = ProductLocation(id,batchId,location,locationQuantity,locationType)
}
