package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.DocumentCreationParams
import cl.hitch.wmslite.model.DocumentItem
import kotlin.jvm.internal.Ref

suspend fun sendStockTransfer(
    status: Ref.ObjectRef<String?>,
    repository: WmsLiteRepository,
    params: DocumentCreationParams,
    document: DocumentItem
) {
    status.element = repository.source.createStockTransfer(
        params,
        repository.token!!,
        repository.company!!
    )
    // The local document and products are deleted only when the response lacks "ERROR"; callers
    // read the text from status.
    if (!status.element!!.contains("ERROR")) {
        repository.documentDao.deleteDocument(document)
        repository.productDao.deleteDocumentProductsByDocumentId(document.id)
    }
}
