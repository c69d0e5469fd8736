/*
 * Shows the pallet query screen with a PalletQueryViewModel built from application and repository.
 * Its two exits are routed to the home action and the pallet update action.
 */
package cl.hitch.wmslite.navigation

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.pallet_query.PalletQueryScreen
import cl.hitch.wmslite.ui.pallet_query.PalletQueryViewModel

internal class PalletQueryDestination(
    private val actions: WmsLiteActions,
    private val application: Application,
    private val repository: WmsLiteRepository
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // The screen's goPalletUpdate parameter is fed from actions.goPalletsUpdate, so an update
        // request made from a query leaves through that shared action.
        PalletQueryScreen(
            viewModel = viewModel<PalletQueryViewModel>(
                factory = PalletQueryViewModel.provideFactory(application, repository)
            ),
            goHome = actions.goHome,
            goPalletUpdate = actions.goPalletsUpdate
        )
    }
}
