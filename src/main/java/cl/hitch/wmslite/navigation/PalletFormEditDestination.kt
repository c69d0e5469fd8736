/*
 * Shows the same pallet form as PalletFormDestination, but reads the palletId argument from the
 * navigation entry. It hands that id to the view model factory so the form is tied to that pallet.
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

internal class PalletFormEditDestination(
    private val actions: WmsLiteActions,
    private val application: Application,
    private val repository: WmsLiteRepository
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // requireNotNull throws IllegalArgumentException when the entry has no arguments bundle. A
        // bundle without the palletId key still yields null, and that null reaches provideFactory
        // just as in the no-id route.
        val argPalletId = requireNotNull(navBackStackEntry.arguments).getString("palletId")
        PalletFormScreen(
            viewModel = viewModel<PalletFormViewModel>(
                factory = PalletFormViewModel.provideFactory(application, argPalletId, repository)
            ),
            goHome = actions.goHome,
            goBack = actions.goBack
        )
    }
}
