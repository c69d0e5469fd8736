/*
 * Wraps a SnackbarHost tied to the shared host state in an object that can be used as a
 * no-argument composable slot.
 */
package cl.hitch.wmslite.ui.pallet_query

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SnackbarSlot(private val snackbarHostState: SnackbarHostState) : @Composable () -> Unit {
	@Composable
	override fun invoke() {
		// The 48 dp bottom padding lifts shown snackbars above the slot's lower edge.
		SnackbarHost(hostState = snackbarHostState, modifier = Modifier.padding(bottom = 48.dp))
	}
}
