package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.DocumentCreationParams
import cl.hitch.wmslite.model.DocumentItem
import kotlin.jvm.internal.Ref

internal suspend inline fun WmsLiteRepository.sendInventoryIn(
    status: Ref.ObjectRef<String?>,
    params: DocumentCreationParams,
    document: DocumentItem
) {
    status.element = source.createMerchandiseEntryInventory(params, token!!, company!!)
    // Keep the local document when the server reported an error
    if (status.element!!.contains("ERROR")) return
    // Only after a non-error status is the entry treated as sent and removed together with its
    // products.
    documentDao.deleteDocument(document)
    productDao.deleteDocumentProductsByDocumentId(document.id)
}
