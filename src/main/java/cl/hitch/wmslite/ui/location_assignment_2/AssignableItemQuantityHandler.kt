/*
 * Checks text typed for a quantity and writes accepted text into the shared list at a fixed index.
 */
package cl.hitch.wmslite.ui.location_assignment_2

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class AssignableItemQuantityHandler(
    private val itemState: MultiAssignItemState2,
    private val assignableItems: SnapshotStateList<MultiAssignItemState2>,
    private val index: Int
) : (String) -> Unit {
    override fun invoke(newQuantityValue: String) {
        val newEnteredQuantity = newQuantityValue.toIntOrNull()
        // Allow empty field to clear, or valid numbers up to the max required
        if (newQuantityValue.isEmpty() || (newEnteredQuantity != null && newEnteredQuantity >= 0 && newEnteredQuantity <= itemState.requiredQuantity)) {
            assignableItems[index] = itemState.copy(quantityToAssign = newQuantityValue)
        }
    }
}
