/*
 * Builds the inventory screen, which reads no route arguments. It maps eight callbacks from
 * WmsLiteActions onto the screen's parameters and supplies a view model made by a factory over the
 * application and repository.
 */
package cl.hitch.wmslite.navigation

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.inventory.InventoryScreen
import cl.hitch.wmslite.ui.inventory.InventoryViewModel

internal data class InventoryDestination(
    private val actions: WmsLiteActions,
    private val application: Application,
    private val repository: WmsLiteRepository,
) {
    /**
     * Because the view model comes from viewModel, the factory runs only when the current
     * ViewModelStoreOwner has no instance yet. Later recompositions reuse that same view model.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // The putaway/pick action is wired to goLocationAssignment2, not goLocationAssignment. The
        // generic goBack opens documents.
        InventoryScreen(
            goLocationsAssignment = actions.goLocationAssignment,
            goLocationsAssignment2 = actions.goLocationAssignment2,
            goPalletsAssignment = actions.goPalletsAssignments,
            goBack = actions.goDocuments,
            goProductDetail = actions.goProductDetail,
            goProductBatchSeries = actions.goProductBatchSeries,
            goProductLocations = actions.goProductLocations,
            goSend = actions.goSend,
            viewModel = viewModel(
                factory = InventoryViewModel.provideFactory(application, repository = repository)
            ),
        )
    }
}
