/*
 * Describes a product of a document and copies it into a ProductEntity.
 */
package cl.hitch.wmslite.model

data class Product (
	val id: String,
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
	val stockRead: Int,
	val swap: Int,
	val isAdditional: Int,
	val lines: List<ProductLine>,
	val pallets: List<ProductPallet>
) {
	/**
	 * Passes the scalar properties by position, so their order must match ProductEntity's
	 * constructor; lines and pallets are left out.
	 */
	fun toEntityModel(): ProductEntity {
		return ProductEntity(
			id,
			documentNumber,
			documentId,
			documentType,
			order,
			itemCode,
			name,
			sku,
			barcodes,
			manageBatch,
			manageSerie,
			stockDocument,
			stockRead,
			swap,
			isAdditional
		)
	}

}
