/*
 * Domain record of a batch's quantity at one location, convertible into ProductLocationEntity.
 */
package cl.hitch.wmslite.model

data class ProductLocation(
    val id: String,
    val batchId: String,
    val location: String?,
    var locationQuantity: Int,
    val locationType: String?
) {
    fun toEntityModel(productId: String): ProductLocationEntity
            = ProductLocationEntity(id,batchId,location,locationQuantity,locationType)
}
