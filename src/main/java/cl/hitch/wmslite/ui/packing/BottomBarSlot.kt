/*
 * Wraps BottomBarContent in a Material BottomAppBar and passes every state holder, the view model
 * and the callback through unchanged.
 */
package cl.hitch.wmslite.ui.packing

import androidx.compose.material.BottomAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class BottomBarSlot(
    private val uiState: InventoryViewState,
    private val goHome: () -> Unit,
    private val showMenu: MutableState<Boolean>,
    private val showOrderDialog: MutableState<Boolean>,
    private val viewModel: PackingViewModel,
    private val showSendDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        BottomAppBar {
            // The app bar content lambda provides the RowScope receiver that BottomBarContent's
            // extension requires.
            with(BottomBarContent(uiState, goHome, showMenu, showOrderDialog, viewModel, showSendDialog)) {
                this@BottomAppBar.invoke()
            }
        }
    }
}
