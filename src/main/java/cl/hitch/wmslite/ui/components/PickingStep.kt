/*
 * Describes one picking line; only quantityPicked can change after construction.
 */
package cl.hitch.wmslite.ui.components

data class PickingStep(
    val productCode: String,
    val productName: String,
    val location: String,
    val quantityToPick: Int,
    var quantityPicked: Int,
    val batchOrSerie: String?,
    val status: StepStatus
)
