package cl.hitch.wmslite.model

data class ProductLineEntity(
    var id: String,
    val productId: String,
    val lineNum: Int,
    var stockDocument: Int,
    var stockRead: Int,
    var warehouseOrigin: String?,
    var warehouseDestination: String,
    val pickEntry: Int,
    val referenceNumber: Int,
    val changed: Boolean = false
) {
    /**
     * Arguments pass positionally, so field order must stay aligned with ProductLine's
     * constructor.
     */
    fun toDomainModel(batchSeries: List<ProductBatchSerie>) : ProductLine
            = ProductLine(id,productId,lineNum,stockDocument,stockRead,warehouseOrigin,warehouseDestination,pickEntry,referenceNumber,changed,batchSeries)
}
