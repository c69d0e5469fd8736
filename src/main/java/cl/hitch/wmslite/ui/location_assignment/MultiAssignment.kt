/*
 * One planned assignment: an item's batch or series placed at a location with an integer quantity.
 */
package cl.hitch.wmslite.ui.location_assignment

data class MultiAssignment(
    val itemCode: String,
    val batchSerie: String,
    val location: String,
    val quantity: Int
)
