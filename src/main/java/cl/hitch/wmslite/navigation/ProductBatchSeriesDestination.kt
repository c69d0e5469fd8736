/*
 * Builds the product batch/series screen with no route arguments. It gives the screen a dismiss
 * callback that calls actions.goBack and a view model made by a factory over the application and
 * repository.
 */
package cl.hitch.wmslite.navigation

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.product_batch_series.ProductBatchSeriesScreen
import cl.hitch.wmslite.ui.product_batch_series.ProductBatchSeriesViewModel

internal data class ProductBatchSeriesDestination(
    private val actions: WmsLiteActions,
    private val application: Application,
    private val repository: WmsLiteRepository,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // The factory is used only when the current ViewModelStoreOwner holds no such view model.
        // Recompositions of this entry therefore keep the existing state.
        ProductBatchSeriesScreen(
            onDismiss = { actions.goBack() },
            viewModel = viewModel(
                factory = ProductBatchSeriesViewModel.provideFactory(application, repository)
            )
        )
    }
}
