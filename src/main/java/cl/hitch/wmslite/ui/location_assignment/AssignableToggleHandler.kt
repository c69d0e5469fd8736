/*
 * Serves as one row's selection callback, writing a copy with the new flag back into the snapshot
 * list so Compose recomposes that row.
 */
package cl.hitch.wmslite.ui.location_assignment

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class AssignableToggleHandler(
	private val assignableItems: SnapshotStateList<MultiAssignItemState>,
	private val index: Int,
	private val itemState: MultiAssignItemState,
) : (Boolean) -> Unit {

	override fun invoke(selected: Boolean) {
		assignableItems[index] = itemState.copy(isSelected = selected)
	}
}
