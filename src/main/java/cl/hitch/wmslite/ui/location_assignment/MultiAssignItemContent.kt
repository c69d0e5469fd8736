package cl.hitch.wmslite.ui.location_assignment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Renderiza la fila de un ítem en la lista de asignación múltiple.
 */
@Composable
internal fun LazyItemScope.MultiAssignItemContent(
    index: Int,
    items: List<MultiAssignItemState>,
    assignableItems: SnapshotStateList<MultiAssignItemState>,
) {
    // index must lie within items; otherwise the lookup throws IndexOutOfBoundsException before
    // anything renders.
    val item = items[index]

    // Estable por (item, índice) para que MultiAssignItemRow no recomponga innecesariamente
    val onAssign = remember(item, index) {
        AssignableToggleHandler(assignableItems, index, item)
    }
    // Keyed like onAssign, so both callbacks are rebuilt together whenever the item or its index
    // changes.
    val onUnassign = remember(item, index) {
        QuantityInputHandler(item, assignableItems, index)
    }

    MultiAssignItemRow(item, onAssign, onUnassign)
}
