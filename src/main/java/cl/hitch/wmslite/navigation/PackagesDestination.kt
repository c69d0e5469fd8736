package cl.hitch.wmslite.navigation

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.packages.PackagesScreen
import cl.hitch.wmslite.ui.packages.PackagesViewModel

internal class PackagesDestination internal constructor(
    private val actions: WmsLiteActions,
    private val application: Application,
    private val repository: WmsLiteRepository
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // goHome is the only navigation callback this screen receives.
        // The factory is consulted only on first creation. Recompositions of the same entry reuse
        // the stored PackagesViewModel rather than building a new one.
        PackagesScreen(
            actions.goHome,
            viewModel<PackagesViewModel>(factory = PackagesViewModel.provideFactory(application, repository))
        )
    }
}
