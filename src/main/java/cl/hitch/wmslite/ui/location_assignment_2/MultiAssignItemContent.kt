/*
 * Renders one lazy-list row: the state at index i is taken from items, and the selection and
 * quantity callbacks are built around the shared assignableItems snapshot list together with that
 * index and state.
 */
package cl.hitch.wmslite.ui.location_assignment_2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

class MultiAssignItemContent(
    private val items: List<MultiAssignItemState2>,
    private val assignableItems: SnapshotStateList<MultiAssignItemState2>
) {
    @Composable
    fun LazyItemScope.invoke(i: Int) {
        // Throws if i is outside the bounds of items.
        val state = items[i]

        // Keyed on index and state, so the handler survives recompositions but is rebuilt when the
        // row shows another item.
        val onSelect: (Boolean) -> Unit =
            remember(i, state) {
                AssignableItemSelectionHandler(
                    assignableItems = assignableItems,
                    index = i,
                    itemState = state
                )
            }

        val onToggle: (String) -> Unit =
            remember(state, i) {
                AssignableItemQuantityHandler(
                    itemState = state,
                    assignableItems = assignableItems,
                    index = i
                )
            }

        MultiAssignItemRow2(state = state, onCheckedChange = onSelect, onQuantityChange = onToggle)
    }
}
