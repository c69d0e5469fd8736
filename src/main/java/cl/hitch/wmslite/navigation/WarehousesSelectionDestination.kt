package cl.hitch.wmslite.navigation

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.warehouses_selection.WarehousesSelectionScreen
import cl.hitch.wmslite.ui.warehouses_selection.WarehousesSelectionViewModel

internal class WarehousesSelectionDestination internal constructor(
    private val actions: WmsLiteActions,
    private val application: Application,
    private val repository: WmsLiteRepository
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The screen reports a module choice through onModuleSelected. That choice always leads to
        // goDocuments, whichever module was picked.
        // A new WarehousesSelectionViewModel is created only if the current owner has none.
        // Otherwise the existing instance and its state are returned.
        WarehousesSelectionScreen(
            actions.goDocuments,
            viewModel<WarehousesSelectionViewModel>(factory = WarehousesSelectionViewModel.provideFactory(application, repository))
        )
    }
}
