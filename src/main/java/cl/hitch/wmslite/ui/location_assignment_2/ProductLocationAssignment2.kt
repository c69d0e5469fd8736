package cl.hitch.wmslite.ui.location_assignment_2

/**
 * Representa un producto con su cantidad requerida, la cantidad asignada
 * y las series/lotes asociados.
 */
data class ProductLocationAssignment2(
    val itemCode: String,
    val name: String,
    val requiredQuantity: Int,
    var assignedQuantity: Int,
    val batchSeries: List<BatchSerieLocationAssignment2>
)
