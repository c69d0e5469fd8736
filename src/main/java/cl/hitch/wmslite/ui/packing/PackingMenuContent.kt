/*
 * Builds the two overflow menu entries. The order number entry opens the order dialog, and the
 * send entry asks the view model before opening the send dialog. Each click is an action object
 * that holds the caller's MutableState flags. As a result, closing the menu and opening a dialog
 * change state read elsewhere on the screen.
 */
package cl.hitch.wmslite.ui.packing

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Send
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class PackingMenuContent(
    private val showMenu: MutableState<Boolean>,
    private val showOrderDialog: MutableState<Boolean>,
    private val viewModel: PackingViewModel,
    private val showSendDialog: MutableState<Boolean>,
) {
    /**
     * The receiver comes from DropdownMenu content in BottomBarContent, so the items stack
     * vertically in the menu.
     */
    @Composable
    fun ColumnScope.invoke() {
        DropdownMenuItem(onClick = OpenOrderDialogAction(showMenu, showOrderDialog)) {
            Icon(Icons.Filled.LocalShipping, "Nº Orden", modifier = Modifier.padding(end = 8.dp))
            Text("Nº Orden")
        }
        DropdownMenuItem(onClick = SendDocumentAction(viewModel, showMenu, showSendDialog)) {
            Icon(Icons.Filled.Send, "Enviar", modifier = Modifier.padding(end = 8.dp))
            Text("Enviar")
        }
    }
}
