/*
 * Holds mutable shared data: user, searched item, stock and location maps, transfer reads,
 * temporary from/to locations, warehouses and config.
 */
package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.Config
import cl.hitch.wmslite.model.InventoryItem
import cl.hitch.wmslite.model.StockLocation
import cl.hitch.wmslite.model.StockLocationRemote
import cl.hitch.wmslite.model.User
import cl.hitch.wmslite.model.Warehouse

/**
 * Generated equals and hashCode read all nine var properties, so both results change when any
 * property is reassigned.
 */
data class SharedState(
    var user: User?,
    var searchItem: InventoryItem?,
    var productStock: MutableMap<String, List<StockLocationRemote>>,
    var warehouseLocations: MutableMap<String, List<StockLocation>>,
    var transferLastRead: List<String>?,
    var tempLocationFrom: String?,
    var tempLocationTo: String?,
    var warehouses: List<Warehouse>?,
    var config: Config?
)
