/*
 * Builds the inventory detail screen. It turns the optional "activeScanner" route argument into an
 * ActiveScanner value or null, and passes it to the view model factory with the application and
 * repository. The screen closes through actions.goBack.
 */
package cl.hitch.wmslite.navigation

import android.app.Application
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import cl.hitch.wmslite.repository.ActiveScanner
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.inventory_detail.InventoryDetailScreen
import cl.hitch.wmslite.ui.inventory_detail.InventoryDetailViewModel

internal data class InventoryDetailDestination(
    private val actions: WmsLiteActions,
    private val application: Application,
    private val repository: WmsLiteRepository,
) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // The arguments bundle must exist even though "activeScanner" inside it may be absent. A
        // null bundle throws here.
        val arguments = requireNotNull(backStackEntry.arguments)
        val activeScannerArg = arguments.getString("activeScanner")
        // A missing, empty or "None" argument means no active scanner
        val activeScanner = if (activeScannerArg.isNullOrEmpty() || activeScannerArg == "None") {
            null
        } else {
            // Any other string must match an ActiveScanner constant name exactly, including case,
            // or valueOf throws IllegalArgumentException.
            ActiveScanner.valueOf(activeScannerArg)
        }
        InventoryDetailScreen(
            onDismiss = { actions.goBack() },
            viewModel = viewModel(
                factory = InventoryDetailViewModel.provideFactory(
                    application,
                    repository,
                    activeScanner = activeScanner
                )
            )
        )
    }
}
