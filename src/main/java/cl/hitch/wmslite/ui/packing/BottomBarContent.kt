/*
 * Renders the packing screen's bottom bar from the inventory view state. It shows either a
 * back-home button or an overflow menu, or nothing at all. Visibility flags are MutableState
 * holders owned by the caller, and click handlers are small action objects that write to them.
 * PackingMenuContent supplies the menu entries and shares the same flags and view model.
 */
package cl.hitch.wmslite.ui.packing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class BottomBarContent(
    private val uiState: InventoryViewState,
    private val goHome: () -> Unit,
    private val showMenu: MutableState<Boolean>,
    private val showOrderDialog: MutableState<Boolean>,
    private val viewModel: PackingViewModel,
    private val showSendDialog: MutableState<Boolean>,
) {
    /**
     * This is a member extension, so a caller must bring an instance into scope with `with(...)`
     * inside a RowScope, as BottomBarSlot does.
     */
    @Composable
    fun RowScope.invoke() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Success takes precedence, so only the back button appears and no menu is offered.
            if (uiState.isSuccess()) {
                TextButton(onClick = GoHomeAction(goHome)) {
                    Icon(Icons.Filled.ArrowBack, "Volver al Inicio", modifier = Modifier.padding(end = 8.dp))
                    Text("Volver al Inicio")
                }
            } else if (uiState.error == null && !uiState.isLoading()) {
                // The menu needs no error, no loading and a loaded document. For example, with an
                // error set, the row stays empty.
                if (uiState.document != null) {
                    Box {
                        IconButton(onClick = ToggleMenuAction(showMenu)) {
                            Icon(Icons.Filled.MoreVert, "Menú")
                        }
                        // Because expanded reads showMenu, each toggle recomposes the menu open or
                        // closed, and an outside tap closes it.
                        DropdownMenu(
                            expanded = showMenu.value,
                            onDismissRequest = CloseMenuAction(showMenu)
                        ) {
                            // The DropdownMenu content's ColumnScope becomes the receiver of
                            // PackingMenuContent's extension invoke, and the same state holders
                            // are passed on.
                            with(PackingMenuContent(showMenu, showOrderDialog, viewModel, showSendDialog)) {
                                this@DropdownMenu.invoke()
                            }
                        }
                    }
                }
            }
        }
    }
}
