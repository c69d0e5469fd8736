package cl.hitch.wmslite.ui.location_assignment_2

/**
 * Modelo de datos para la asignación de ubicaciones de un lote/serie específico.
 */
data class BatchSerieLocationAssignment2(
    val batchSerie: String,
    var warehouseOrigin: String,
    var warehouseDestination: String,
    val requiredQuantity: Int,
    var assignedQuantity: Int,
    val locations: List<LocationAssignment2>
)
