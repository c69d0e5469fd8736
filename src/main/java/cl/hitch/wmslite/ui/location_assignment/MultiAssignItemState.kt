package cl.hitch.wmslite.ui.location_assignment

/**
 * One row of the multi-assignment dialog; the handlers and the dialog in other files use it.
 */
data class MultiAssignItemState(
    val itemCode: String,
    val batchSerie: String,
    val requiredQuantity: Int,
    var isSelected: Boolean,
    var quantityToAssign: String
)
