/*
 * Builds the stock locations screen for one item in one warehouse. It reads "itemCode" and
 * "warehouse" from the route and gives both to the view model factory along with the application
 * and repository. The back callback comes directly from actions.goBack.
 */
package cl.hitch.wmslite.navigation

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.stock_locations.StockLocationsScreen
import cl.hitch.wmslite.ui.stock_locations.StockLocationsViewModel

internal data class StockLocationsDestination(
    private val actions: WmsLiteActions,
    private val application: Application,
    private val repository: WmsLiteRepository,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val arguments = requireNotNull(backStackEntry.arguments)
        // Both values are read as nullable and forced with !! only in the provideFactory call. A
        // missing argument therefore throws NullPointerException when the factory is built, not at
        // this line.
        val itemCode = arguments.getString("itemCode")
        val warehouse = arguments.getString("warehouse")

        StockLocationsScreen(
            goBack = actions.goBack,
            viewModel = viewModel(
                factory = StockLocationsViewModel.provideFactory(
                    application,
                    repository,
                    itemCode!!,
                    warehouse!!
                )
            )
        )
    }
}
