package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.DocumentCreationParams
import cl.hitch.wmslite.model.DocumentItem
import kotlin.jvm.internal.Ref

suspend fun WmsLiteRepository.createProductionIssue(
    status: Ref.ObjectRef<String?>,
    params: DocumentCreationParams,
    document: DocumentItem
) {
    // Needs a logged-in token and company; if either is null this throws before the server call,
    // leaving status unchanged.
    status.element = source.createProductionIssue(params, token!!, company!!)
    // The local copy is only removed once the server accepted the document
    if (!status.element!!.contains("ERROR")) {
        documentDao.deleteDocument(document)
        productDao.deleteDocumentProductsByDocumentId(document.id)
    }
}
