package cl.hitch.wmslite.ui.location_assignment_2

/**
 * Representa el estado de un ítem en la interfaz de usuario para la asignación múltiple.
 *
 * @param itemCode Código del artículo.
 * @param batchSerie Número de lote o serie (si aplica).
 * @param requiredQuantity Cantidad total del artículo para asignar.
 * @param isSelected Indica si el ítem está seleccionado.
 * @param quantityToAssign La cantidad que el usuario ingresa para este ítem.
 */
data class MultiAssignItemState2(
    val itemCode: String,
    val batchSerie: String,
    val requiredQuantity: Int,
    var isSelected: Boolean,
    var quantityToAssign: String
)
