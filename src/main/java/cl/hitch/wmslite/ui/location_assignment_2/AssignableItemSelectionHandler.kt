/*
 * Replaces the list entry at a fixed index with a copy of the captured item state, setting its
 * selection flag to the checked value.
 */
package cl.hitch.wmslite.ui.location_assignment_2

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class AssignableItemSelectionHandler(
    private val assignableItems: SnapshotStateList<MultiAssignItemState2>,
    private val index: Int,
    private val itemState: MultiAssignItemState2
) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        assignableItems[index] = itemState.copy(isSelected = isChecked)
    }
}
