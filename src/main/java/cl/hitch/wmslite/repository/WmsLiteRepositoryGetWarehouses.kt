package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.Warehouse
import kotlin.jvm.internal.Ref

internal suspend inline fun WmsLiteRepository.getWarehouses(
    warehouses: Ref.ObjectRef<List<Warehouse>?>,
    forceGet: Boolean
) {
    // Use the cached warehouses unless a refresh is forced or the cache is empty
    warehouses.element = if (forceGet) listOf() else warehouseDao.getWarehouses()
    // A null list from the store counts as empty and falls through to the source.
    if ((warehouses.element?.size ?: 0) != 0) {
        sharedState.setWarehouses(warehouses.element)
        return
    }
    warehouses.element = source.getWarehouses(token!!, company!!)
    // A forced refresh skipped the stored rows, so they are cleared before the fresh list replaces
    // them.
    if (forceGet) warehouseDao.deleteWarehouses()
    warehouseDao.addWarehouses(warehouses.element!!)
    sharedState.setWarehouses(warehouses.element)
}
