package cl.hitch.wmslite.ui.location_assignment_2

/**
 * Modelo de datos para la ubicación asignada dentro de un lote/serie.
 */
data class LocationAssignment2(
    val id: String,
    val location: String,
    var assignedQuantity: Int,
    val type: String
)
