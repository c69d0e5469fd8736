package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.DocumentCreationParams
import cl.hitch.wmslite.model.DocumentItem

/**
 * Crea el traspaso de stock con [createStockTransferWithRelation]
 * y borra el documento local si la respuesta no contiene ERROR.
 */
suspend fun WmsLiteRepository.sendStockTransferWithRequest(
    params: DocumentCreationParams,
    document: DocumentItem
): String {
    val status = source.createStockTransferWithRelation(params, token!!, company!!)
    // Any status without "ERROR" counts as success, and only then are the local document and its
    // products deleted.
    if (!status!!.contains("ERROR")) {
        documentDao.deleteDocument(document)
        productDao.deleteDocumentProductsByDocumentId(document.id)
    }
    return status
}
