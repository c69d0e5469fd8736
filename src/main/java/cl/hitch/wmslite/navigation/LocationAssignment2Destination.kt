/*
 * Navigation entry that shows LocationAssignmentScreen2. It connects the screen's back and
 * recommendation callbacks to the shared WmsLiteActions and supplies a
 * LocationAssignmentViewModel2 built from the application and the repository.
 */
package cl.hitch.wmslite.navigation

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.location_assignment_2.LocationAssignmentScreen2
import cl.hitch.wmslite.ui.location_assignment_2.LocationAssignmentViewModel2

internal class LocationAssignment2Destination (
    private val actions: WmsLiteActions,
    private val application: Application,
    private val repository: WmsLiteRepository,
    private val navController: NavHostController
){
    /**
     * The NavHostController goes straight to the screen, so the screen can navigate on its own in
     * addition to the two action callbacks. The view model comes from the current owner through
     * provideFactory.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry){
        // Back leads to inventory through actions, not by popping the stack.
        LocationAssignmentScreen2(
            goBack = actions.goInventory,
            goToRecommendations = actions.goLocationRecommendation,
            viewModel = viewModel<LocationAssignmentViewModel2>(
                factory = LocationAssignmentViewModel2.provideFactory(application, repository),
            ),
            navController = navController
        )
    }

}
