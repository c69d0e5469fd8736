/*
 * Builds the documents screen for a navigation route. It reads the required "documentType" route
 * argument, then gives the screen three navigation callbacks from WmsLiteActions and a view model
 * made by a factory from the application, the repository and that type.
 */
package cl.hitch.wmslite.navigation

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.documents.DocumentsScreen
import cl.hitch.wmslite.ui.documents.DocumentsViewModel

internal data class DocumentsDestination(
    private val actions: WmsLiteActions,
    private val application: Application,
    private val repository: WmsLiteRepository,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // This call and the !! below both throw during composition if the route was reached
        // without an arguments bundle or without "documentType", so the screen never opens without
        // a type.
        val arguments = requireNotNull(backStackEntry.arguments)
        val documentType = arguments.getString("documentType")!!

        DocumentsScreen(
            goInventory = actions.goInventory,
            goWarehousesSelection = actions.goWarehousesSelection,
            goBack = actions.goHome,
            viewModel = viewModel(
                factory = DocumentsViewModel.provideFactory(
                    application,
                    repository,
                    type = documentType
                )
            )
        )
    }
}
