package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.InventoryItem
import kotlin.jvm.internal.Ref

internal suspend inline fun WmsLiteRepository.searchItemsWithLocations(
    items: Ref.ObjectRef<List<InventoryItem>>,
    itemCode: String,
    warehouse: String
) {
    // Requires an active session: a null token or company throws here.
    items.element = source.searchItemsWithLocations(
        itemCode, warehouse, token!!, company!!
    )
}
