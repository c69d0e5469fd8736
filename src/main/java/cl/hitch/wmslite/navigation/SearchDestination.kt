/*
 * Builds the search screen for a navigation entry. It reads the entry's target argument into the
 * SearchViewModel factory and passes the audit, stock, stock locations and home actions to the
 * screen.
 */
package cl.hitch.wmslite.navigation

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.search.SearchScreen
import cl.hitch.wmslite.ui.search.SearchViewModel

internal class SearchDestination internal constructor(
    private val actions: WmsLiteActions,
    private val application: Application,
    private val repository: WmsLiteRepository
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // requireNotNull throws if the entry has no arguments bundle, and the !! below throws if
        // target is missing from it.
        val modeRaw: String? = requireNotNull(backStackEntry.arguments).getString("target")
        SearchScreen(
            actions.goAudit,
            actions.goStock,
            actions.goStockLocations,
            actions.goHome,
            viewModel<SearchViewModel>(factory = SearchViewModel.provideFactory(application, repository, modeRaw!!))
        )
    }
}
