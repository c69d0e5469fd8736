package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.DocumentCreationParams
import cl.hitch.wmslite.model.DocumentItem
import kotlin.jvm.internal.Ref

suspend fun sendInventoryOut(
    status: Ref.ObjectRef<String?>,
    repository: WmsLiteRepository,
    params: DocumentCreationParams,
    document: DocumentItem
) {
    status.element = repository.source.createMerchandiseOutInventory(
        params,
        repository.token!!,
        repository.company!!
    )
    // The local document and its products are deleted only when the response lacks "ERROR";
    // otherwise they stay stored for resending.
    if (!status.element!!.contains("ERROR")) {
        repository.documentDao.deleteDocument(document)
        repository.productDao.deleteDocumentProductsByDocumentId(document.id)
    }
}
