/*
 * One location's share of an assignment, with a quantity that can change in place.
 */
package cl.hitch.wmslite.ui.location_assignment

data class LocationAssignment(
    val location: String,
    var assignedQuantity: Int
)
