/*
 * Shows the send screen with a SendViewModel built from application and repository, and wires its
 * exits to the shared actions.
 */
package cl.hitch.wmslite.navigation

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.send.SendScreen
import cl.hitch.wmslite.ui.send.SendViewModel

internal class SendDestination(
    private val actions: WmsLiteActions,
    private val application: Application,
    private val repository: WmsLiteRepository
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // goBack is bound to actions.goInventory rather than actions.goBack. The screen's back
        // exit therefore calls the inventory action instead of the generic back action.
        SendScreen(
            goBack = actions.goInventory,
            goHome = actions.goHome,
            viewModel = viewModel<SendViewModel>(
                factory = SendViewModel.provideFactory(application, repository)
            )
        )
    }
}
