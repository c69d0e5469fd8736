/*
 * Renders the home screen body inside the scaffold's inner padding, stacking a loading indicator,
 * the module grid, an optional module dialog and an offline snackbar in one Box. A module click
 * first asks the view model through moduleSelection; only on true does it reset the view state and
 * navigate, with the module type choosing a search route or the documents route. While the state
 * holds moduleOptions, a dialog lists them with its own routing, which also reaches pallet search
 * and creation and skips the moduleSelection check. Dismissing the dialog clears the options
 * through the view model.
 */
package cl.hitch.wmslite.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import cl.hitch.wmslite.model.ModuleItem
import cl.hitch.wmslite.model.ModuleType
import cl.hitch.wmslite.ui.components.IfOfflineShowSnackbar
import cl.hitch.wmslite.ui.components.ShowProgressIndicator

internal class HomeScaffoldContent(
  private val uiState: HomeViewState,
  private val viewModel: HomeViewModel,
  private val goSearch: (String) -> Unit,
  private val goDocuments: (ModuleType) -> Unit,
  private val goPalletsSearch: () -> Unit,
  private val goPalletsCreation: () -> Unit,
  private val snackbarHostState: SnackbarHostState,
  private val columnCount: MutableIntState,
) {
  @Composable
  operator fun invoke(innerPadding: PaddingValues) {
    Box(
      modifier = Modifier.padding(innerPadding),
      contentAlignment = Alignment.TopStart
    ) {
      ShowProgressIndicator(uiState.isLoading)

      // Remembered with these keys so ScreenContent gets the same lambda on every recomposition; a
      // new view model or navigation callback builds a new one.
      val onModuleClick = remember(viewModel, goSearch, goDocuments) {
        { module: ModuleItem ->
          if (viewModel.moduleSelection(module)) {
            // The state is reset before navigating, so nothing from it remains when the user
            // returns.
            viewModel.resetState()
            when (module.type) {
              ModuleType.Audit -> goSearch("audit")
              ModuleType.Stock -> goSearch("stock")
              // PackingCreation and PackingList open the same "stock" search as Stock; any type
              // not listed here, pallet types included, goes to goDocuments.
              ModuleType.PackingCreation -> goSearch("stock")
              ModuleType.PackingList -> goSearch("stock")
              else -> goDocuments(module.type)
            }
          }
        }
      }

      // Reading columnCount.value here makes this content recompose whenever the shared count
      // changes.
      ScreenContent(uiState, columnCount.value, onModuleClick)

      // The dialog exists only while moduleOptions is non-null, so clearing it through the view
      // model removes the dialog.
      uiState.moduleOptions?.let { moduleOptions ->
        val onModuleClickOptions: (ModuleItem) -> Unit =
          remember(viewModel, goSearch, goPalletsSearch, goPalletsCreation, goDocuments) {
            { module: ModuleItem ->
              viewModel.resetState()
              // Unlike the grid handler, this one always resets and navigates, and PackingCreation
              // or PackingList reach goDocuments here.
              when (module.type) {
                ModuleType.Audit -> goSearch("audit")
                ModuleType.Stock -> goSearch("stock")
                ModuleType.PalletsSearch -> goPalletsSearch()
                ModuleType.PalletsCreation -> goPalletsCreation()
                else -> goDocuments(module.type)
              }
            }
          }

        // Remembering the method reference keeps the dismiss callback identical across
        // recompositions.
        val onDismiss: () -> Unit = remember(viewModel) { viewModel::resetModuleOptions }

        ModuleAlertDialog(
          moduleOptions,
          onModuleClick = onModuleClickOptions,
          onDismiss = onDismiss
        )
      }

      // The snackbar is placed last, so it is drawn above the grid and the dialog.
      IfOfflineShowSnackbar(snackbarHostState)
    }
  }
}
