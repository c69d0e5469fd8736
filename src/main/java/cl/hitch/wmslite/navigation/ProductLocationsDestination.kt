/*
 * Connects the product-locations route to its screen: each time it is invoked, it gets a
 * ProductLocationsViewModel built from the held application and repository, then shows
 * ProductLocationsScreen with dismissal sent to the shared actions.
 */
package cl.hitch.wmslite.navigation

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.product_locations.ProductLocationsScreen
import cl.hitch.wmslite.ui.product_locations.ProductLocationsViewModel

internal class ProductLocationsDestination(
    private val actions: WmsLiteActions,
    private val application: Application,
    private val repository: WmsLiteRepository
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // The factory only runs when the current ViewModelStoreOwner has no instance yet, so
        // recompositions reuse the same view model.
        val viewModel: ProductLocationsViewModel = viewModel(
            factory = ProductLocationsViewModel.provideFactory(application, repository)
        )
        ProductLocationsScreen(
            onDismiss = { actions.goBack() },
            viewModel = viewModel
        )
    }
}
