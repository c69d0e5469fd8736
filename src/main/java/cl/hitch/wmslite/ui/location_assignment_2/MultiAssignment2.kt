package cl.hitch.wmslite.ui.location_assignment_2

/**
 * Representa una asignación de un ítem de una ubicación a otra.
 *
 * @param itemCode Código del artículo.
 * @param batchSerie Número de lote o serie (si aplica).
 * @param fromLocation Ubicación de origen.
 * @param toLocation Ubicación de destino.
 * @param quantity La cantidad a asignar.
 */
data class MultiAssignment2(
    val itemCode: String,
    val batchSerie: String,
    val fromLocation: String,
    val toLocation: String,
    val quantity: Int
)
