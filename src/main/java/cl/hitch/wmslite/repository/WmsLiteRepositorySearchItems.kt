package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.InventoryItem
import kotlin.jvm.internal.Ref

internal suspend inline fun WmsLiteRepository.searchItems(
    items: Ref.ObjectRef<List<InventoryItem>>,
    text: String
) {
    // Throws if token or company is unset, before any request.
    items.element = source.searchItems(
        text, token!!, company!!
    )
}
