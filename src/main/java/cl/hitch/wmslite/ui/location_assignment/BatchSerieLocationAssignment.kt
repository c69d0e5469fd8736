/*
 * Pairs a batch or series' required quantity with its mutable assigned quantity, mutable warehouse
 * and per-location splits.
 */
package cl.hitch.wmslite.ui.location_assignment

data class BatchSerieLocationAssignment(
    val batchSerie: String,
    var warehouse: String,
    val requiredQuantity: Int,
    var assignedQuantity: Int,
    val locations: List<LocationAssignment>
)
