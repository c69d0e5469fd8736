package cl.hitch.wmslite.ui.location_assignment

/**
 * Modelo de datos para la asignación de ubicaciones de un producto.
 * Contiene el estado de asignación para cada número de serie/lote.
 */
data class ProductLocationAssignment(
    val itemCode: String,
    val name: String,
    val requiredQuantity: Int,
    var assignedQuantity: Int,
    val batchSeries: List<BatchSerieLocationAssignment>
)
