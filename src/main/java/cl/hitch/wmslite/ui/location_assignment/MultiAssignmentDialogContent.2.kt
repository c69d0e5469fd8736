package cl.hitch.wmslite.ui.location_assignment

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cl.hitch.wmslite.repository.ActiveScanner

/**
 * Implements a composable function type, so an instance can be passed wherever composable content
 * is expected. The form edits the caller's state holders directly, and only onConfirm hands a
 * result list out.
 */
private class MultiAssignmentDialogContent(
    private val location: MutableState<String>,
    private val activeScanner: MutableState<ActiveScanner>,
    private val assignableItems: SnapshotStateList<MultiAssignItemState>,
    private val onDismiss: () -> Unit,
    private val onConfirm: (List<MultiAssignment>) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            MultiAssignmentDialogForm(location = location, activeScanner = activeScanner, assignableItems = assignableItems, onDismiss = onDismiss, onConfirm = onConfirm)
        }
    }
}
