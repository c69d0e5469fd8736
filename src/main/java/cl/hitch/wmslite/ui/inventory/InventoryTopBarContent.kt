/*
 * Wires the top bar's back action to reset the view model state, then navigate back with
 * documentType mapped to a ModuleType. The !! throws if that mapping returns null.
 */
package cl.hitch.wmslite.ui.inventory

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import cl.hitch.wmslite.model.ModuleType
import cl.hitch.wmslite.model.moduleTypeFromCode

@Composable
fun InventoryTopBarContent(
    uiState: State<InventoryViewState>,
    viewModel: InventoryViewModel,
    goBack: (ModuleType) -> Unit,
    documentType: String,
    ) {
    InventoryTopBar(
        viewState = uiState,
        onClickBack = {
            viewModel.resetState()
            goBack(moduleTypeFromCode(documentType)!!)
        }
    )
}
