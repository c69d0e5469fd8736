package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.DocumentCreationParams
import cl.hitch.wmslite.model.DocumentItem
import kotlin.jvm.internal.Ref

suspend fun sendPickingFirstRevision(
    status: Ref.ObjectRef<String?>,
    repository: WmsLiteRepository,
    params: DocumentCreationParams,
    document: DocumentItem
) {
    status.element = repository.source.updatePickingFirstRevision(params, repository.token!!, repository.company!!)
    // Only a response without "ERROR" clears the local document and its products; failed sends
    // remain stored for retry.
    if (!status.element!!.contains("ERROR")) {
        repository.documentDao.deleteDocument(document)
        repository.productDao.deleteDocumentProductsByDocumentId(document.id)
    }
}
