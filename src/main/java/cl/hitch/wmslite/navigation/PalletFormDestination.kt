/*
 * Shows the pallet form without a pallet id. PalletFormScreen gets a PalletFormViewModel built
 * from application and repository, plus the home and back callbacks from actions.
 */
package cl.hitch.wmslite.navigation

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.pallet_form.PalletFormScreen
import cl.hitch.wmslite.ui.pallet_form.PalletFormViewModel

internal class PalletFormDestination(
    private val actions: WmsLiteActions,
    private val application: Application,
    private val repository: WmsLiteRepository
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // Passing null in the id slot is what separates this route from PalletFormEditDestination,
        // which passes the palletId argument there. The factory is only used if no
        // PalletFormViewModel exists yet for this entry.
        PalletFormScreen(
            viewModel = viewModel<PalletFormViewModel>(
                factory = PalletFormViewModel.provideFactory(application, null, repository)
            ),
            goHome = actions.goHome,
            goBack = actions.goBack
        )
    }
}
