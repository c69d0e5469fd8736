/*
 * Filters the typed quantity text for one row before storing it in the shared list.
 */
package cl.hitch.wmslite.ui.location_assignment

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class QuantityInputHandler(
	private val itemState: MultiAssignItemState,
	private val assignableItems: SnapshotStateList<MultiAssignItemState>,
	private val index: Int,
) : (String) -> Unit {

	override fun invoke(newQuantityValue: String) {
		// Non-numeric text becomes -1, which lies outside the accepted range.
		val parsedQuantity = newQuantityValue.toIntOrNull() ?: -1
		when {
			// Empty text clears the field. With required 5, "4" is kept, while "7" or "abc" leaves
			// the row unchanged.
			newQuantityValue.isEmpty() -> assignableItems[index] = itemState.copy(
				quantityToAssign = "",
			)
			parsedQuantity in 0..itemState.requiredQuantity -> assignableItems[index] = itemState.copy(
				quantityToAssign = newQuantityValue,
			)
		}
	}
}
