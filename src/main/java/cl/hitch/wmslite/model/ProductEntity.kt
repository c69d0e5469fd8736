/*
 * Flat, storable form of a document's product line. The batch, serie, swap and additional flags
 * are kept as Int, and barcodes as one nullable String. The entity holds no lines or pallets of
 * its own.
 */
package cl.hitch.wmslite.model

data class ProductEntity (
        var id: String,
        val documentNumber: String,
        val documentId: String,
        val documentType: String,
        val order: Int,
        val itemCode: String,
        val name: String,
        val sku: String,
        val barcodes: String?,
        val manageBatch: Int,
        val manageSerie: Int,
        var stockDocument: Int,
        var stockRead: Int,
        val swap: Int,
        val isAdditional: Int
){
    /**
     * Copies each entity field into a Product and attaches the given lines and pallets. The stock
     * values are copied when the call is made, so later changes to this entity's vars do not reach
     * the Product.
     */
    fun toDomainModel(lines : List<ProductLine>, pallets: List<ProductPallet>) : Product{
        return Product(
            id = this.id,
            documentNumber = this.documentNumber,
            documentId = this.documentId,
            documentType = this.documentType,
            order = this.order,
            itemCode = this.itemCode,
            name = this.name,
            sku = this.sku,
            barcodes = this.barcodes,
            manageBatch = this.manageBatch,
            manageSerie = this.manageSerie,
            stockDocument = this.stockDocument,
            stockRead =  this.stockRead,
            swap = this.swap,
            isAdditional = this.isAdditional,
            lines = lines,
            pallets = pallets
        )
    }
}
