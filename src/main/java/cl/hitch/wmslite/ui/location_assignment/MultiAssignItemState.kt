package cl.hitch.wmslite.ui.location_assignment

/**
 * Private at top level, so it is usable only inside this file.
 */
private data class MultiAssignItemState(
    val itemCode: String,
    val batchSerie: String,
    val requiredQuantity: Int,
    var isSelected: Boolean,
    var quantityToAssign: String
)
