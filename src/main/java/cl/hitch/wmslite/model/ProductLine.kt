/*
 * Domain record for one product line: quantities, origin and destination warehouses, and its
 * ProductBatchSerie list, which can be flattened into a ProductLineEntity.
 */
package cl.hitch.wmslite.model

data class ProductLine(
    val id: String,
    val productId: String,
    val lineNum: Int,
    var stockDocument: Int,
    var stockRead: Int,
    var warehouseOrigin: String?,
    var warehouseDestination: String,
    val pickEntry: Int,
    val referenceNumber: Int,
    val changed: Boolean = false,
    val batchSeries: List<ProductBatchSerie>
) {
    /**
     * The batchSeries list is dropped here, so the entity keeps only scalar fields and the batches
     * must be supplied again when rebuilding.
     */
    fun toEntityModel(): ProductLineEntity
            = ProductLineEntity(id,productId,lineNum,stockDocument,stockRead,warehouseOrigin,warehouseDestination,pickEntry,referenceNumber,changed)
}
