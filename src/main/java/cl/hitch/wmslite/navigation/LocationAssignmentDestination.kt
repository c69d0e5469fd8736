/*
 * Wires the location assignment screen into navigation: each call builds LocationAssignmentScreen
 * with callbacks taken from actions, the shared navController and a LocationAssignmentViewModel
 * taken from the current ViewModelStoreOwner.
 */
package cl.hitch.wmslite.navigation

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.location_assignment.LocationAssignmentScreen
import cl.hitch.wmslite.ui.location_assignment.LocationAssignmentViewModel

/**
 * The constructor holds the actions, application, repository and controller, and every invoke
 * reuses them.
 */
internal class LocationAssignmentDestination (
    private val actions: WmsLiteActions,
    private val application: Application,
    private val repository: WmsLiteRepository,
    private val navController: NavHostController
){
    /**
     * The factory runs only when the owner holds no LocationAssignmentViewModel yet. Later
     * recompositions get the stored instance and its state back.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry){
        // Back goes to the inventory route through actions instead of popping the back stack.
        LocationAssignmentScreen(
            goBack = actions.goInventory,
            goToRecommendations = actions.goLocationRecommendation,
            viewModel = viewModel<LocationAssignmentViewModel>(
                factory = LocationAssignmentViewModel.provideFactory(application, repository),
            ),
            navController = navController
        )
    }

}
