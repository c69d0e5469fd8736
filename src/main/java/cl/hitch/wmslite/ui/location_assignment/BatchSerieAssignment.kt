/*
 * Groups a batchSerie's quantity and quantityAssigned with its LocationAssignment entries.
 */
package cl.hitch.wmslite.ui.location_assignment

data class BatchSerieAssignment(
    val batchSerie: String,
    val quantity: Int,
    val quantityAssigned: Int,
    val locations: List<LocationAssignment>
)
