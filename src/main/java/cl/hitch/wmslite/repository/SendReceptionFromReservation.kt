package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.DocumentCreationParams
import cl.hitch.wmslite.model.DocumentItem
import kotlin.jvm.internal.Ref

suspend fun sendReceptionFromReservation(
    status: Ref.ObjectRef<String?>,
    repository: WmsLiteRepository,
    params: DocumentCreationParams,
    canFinish: Ref.BooleanRef,
    document: DocumentItem
) {
    status.element = repository.source.createMerchandiseEntryReservation(
        params,
        repository.token!!,
        repository.company!!
    )
    // A quantity-difference notice counts as finishable; callers read that result from canFinish.
    canFinish.element = status.element!!.contains("Hay diferencias en la cantidad recepcionada")
    // Deletes local copies on success, or on that notice even when it contains "ERROR".
    if (!status.element!!.contains("ERROR") || canFinish.element) {
        repository.documentDao.deleteDocument(document)
        repository.productDao.deleteDocumentProductsByDocumentId(document.id)
    }
}
