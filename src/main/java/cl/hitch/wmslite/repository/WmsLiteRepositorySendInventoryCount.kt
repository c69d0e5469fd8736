package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.DocumentCreationParams
import cl.hitch.wmslite.model.DocumentItem
import kotlin.jvm.internal.Ref

internal suspend inline fun WmsLiteRepository.sendInventoryCount(
    status: Ref.ObjectRef<String?>,
    params: DocumentCreationParams,
    document: DocumentItem
) {
    status.element = source.updateInventory(params, token!!, company!!)
    // Keep the local document when the server reported an error
    if (status.element!!.contains("ERROR")) return
    // Reached only when the status lacks "ERROR"; the sent document and its product rows are then
    // dropped locally.
    documentDao.deleteDocument(document)
    productDao.deleteDocumentProductsByDocumentId(document.id)
}
