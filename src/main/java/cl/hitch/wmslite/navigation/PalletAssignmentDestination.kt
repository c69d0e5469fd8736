/*
 * Builds the pallet assignment screen for a navigation entry. It gives the screen goInventory as
 * its only navigation callback, plus a PalletAssignmentViewModel taken from the current
 * ViewModelStoreOwner.
 */
package cl.hitch.wmslite.navigation

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.pallet_assignment.PalletAssignmentScreen
import cl.hitch.wmslite.ui.pallet_assignment.PalletAssignmentViewModel

internal class PalletAssignmentDestination internal constructor(
    private val actions: WmsLiteActions,
    private val application: Application,
    private val repository: WmsLiteRepository
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The factory runs only when the owner has no stored PalletAssignmentViewModel yet, so
        // recompositions reuse that instance and its state.
        PalletAssignmentScreen(
            actions.goInventory,
            viewModel<PalletAssignmentViewModel>(factory = PalletAssignmentViewModel.provideFactory(application, repository))
        )
    }
}
