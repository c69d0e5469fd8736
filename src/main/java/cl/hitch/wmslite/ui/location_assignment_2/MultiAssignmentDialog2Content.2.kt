package cl.hitch.wmslite.ui.location_assignment_2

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
 * Takes the MutableState holders themselves rather than their current values, so the card content
 * reads and writes the same state the caller owns, and the caller sees every edit.
 */
private class MultiAssignmentDialog2Content(
    private val fromLocation: MutableState<String>,
    private val scanType: MutableState<LocationScanType>,
    private val activeScanner: MutableState<ActiveScanner>,
    private val toLocation: MutableState<String>,
    private val assignableItems: SnapshotStateList<MultiAssignItemState2>,
    private val onDismiss: () -> Unit,
    private val onConfirm: (
        List<MultiAssignment2>
    ) -> Unit,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Fills the width minus 16dp padding on each side, raised 8dp. The dialog body is passed
        // in as the card's content slot.
        Card(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 8.dp
            ),
            content = MultiAssignmentDialog2CardContent(
                fromLocation = fromLocation,
                scanType = scanType,
                activeScanner = activeScanner,
                toLocation = toLocation,
                assignableItems = assignableItems,
                onDismiss = onDismiss,
                onConfirm = onConfirm
            )
        )
    }
}
