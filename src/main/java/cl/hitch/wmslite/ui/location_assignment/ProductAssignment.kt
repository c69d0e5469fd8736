/*
 * Item line with quantities and origin and destination warehouses, nesting BatchSerieAssignment
 * entries that each carry LocationAssignment lists.
 */
package cl.hitch.wmslite.ui.location_assignment

data class ProductAssignment(
    val itemCode: String,
    val itemName: String,
    val lineNum: Int,
    val quantity: Int,
    val quantityAssigned: Int,
    val warehouseOrigin: String,
    val warehouseDestination: String,
    val batchSeries: List<BatchSerieAssignment>
)
