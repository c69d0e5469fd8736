package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.AuditItem
import kotlin.jvm.internal.Ref

/**
 * Throws if no search item is selected or no user is logged in.
 */
suspend fun WmsLiteRepository.getStockAudit(items: Ref.ObjectRef<List<AuditItem>?>) {
    // Date range wide enough to cover the whole history
    items.element = source.getStockAudit(sharedState.searchItem!!.itemCode, "2000-01-01", "3000-12-12", token!!, company!!)
}
