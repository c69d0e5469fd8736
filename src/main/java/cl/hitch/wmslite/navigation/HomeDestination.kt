/*
 * Renders the home screen for one navigation entry. Each composition first copies the repository's
 * auth check into the shared canLoadState. It then hands HomeScreen the six navigation callbacks
 * from actions and a HomeViewModel built from application and repository.
 */
package cl.hitch.wmslite.navigation

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.home.HomeScreen
import cl.hitch.wmslite.ui.home.HomeViewModel

internal class HomeDestination(
    private val repository: WmsLiteRepository,
    private val actions: WmsLiteActions,
    private val application: Application,
    private val canLoadState: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // This runs on every recomposition of this destination, so anything holding the same
        // MutableState sees the latest isAuth() result and recomposes when it changes.
        canLoadState.value = repository.isAuth()
        HomeScreen(
            goLogin = actions.goLogin,
            goSearch = actions.goSearch,
            goDocuments = actions.goDocuments,
            goPackages = actions.goPackages,
            goPalletsSearch = actions.goPalletsSearch,
            goPalletsCreation = actions.goPalletsCreation,
            viewModel = viewModel<HomeViewModel>(
                factory = HomeViewModel.provideFactory(application, repository)
            )
        )
    }

}
