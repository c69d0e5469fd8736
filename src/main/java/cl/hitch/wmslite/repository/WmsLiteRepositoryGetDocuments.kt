package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.PendientDocuments
import kotlin.jvm.internal.Ref

suspend fun WmsLiteRepository.getDocuments(
    type: String,
    pendients: Ref.ObjectRef<PendientDocuments>,
    currentPendients: Ref.ObjectRef<List<DocumentItem>>
) {
    // Transfers, entries and exits are not fetched from the server
    if (type != "_transferencia_" && type != "entrada" && type != "salida") {
        // For skipped types, pendients keeps whatever value it held before.
        pendients.element = source.getPendients(token!!, company!!)
    }
    // Local documents are loaded for every type.
    currentPendients.element = documentDao.getDocumentsByType(type)
}
