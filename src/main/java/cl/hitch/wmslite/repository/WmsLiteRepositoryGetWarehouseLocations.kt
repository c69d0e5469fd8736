package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.StockLocation
import kotlin.jvm.internal.Ref

suspend fun WmsLiteRepository.getWarehouseLocations(locations: Ref.ObjectRef<List<StockLocation>?>, warehouse: String?, itemCode: String?) {
    // Warehouse and item code are passed on as given, null included.
    locations.element = source.getLocationsByWarehouse(warehouse, itemCode, token!!, company!!)
}
