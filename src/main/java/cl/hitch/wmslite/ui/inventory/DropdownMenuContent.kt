/*
 * Builds the inventory screen's overflow menu items from the current view state. Each item runs
 * its callback and then sets showMenu to false, so the caller's menu closes after any choice. The
 * location, pallet and folio items appear only when their state conditions hold, while the send
 * item is always shown.
 */
package cl.hitch.wmslite.ui.inventory

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@Composable
fun ColumnScope.DropdownMenuContent(
    viewState: State<InventoryViewState>,
    onClickLocationAssignment: () -> Unit,
    onClickPalletAssignment: () -> Unit,
    onClickReceptionFolio: () -> Unit,
    onClickSendDocument: () -> Unit,
    showMenu: MutableState<Boolean>,
    ) {

    if (viewState.value.canAssignLocations) {
        DropdownMenuItem(text = { LocationAssignmentLabel() }, {
            onClickLocationAssignment()
            showMenu.value = false
        })
    }

    if (viewState.value.canAssignPallets) {
        DropdownMenuItem(text = { PalletAssignmentLabel() }, {
            onClickPalletAssignment()
            showMenu.value = false
        })
    }

    // The folio item appears only when the document type is exactly "recepcion" or "reservacion".
    // Any other type hides it, including the same word with different letter case.
    if (viewState.value.document.type == "recepcion" ||
        viewState.value.document.type == "reservacion") {

        DropdownMenuItem(text = { ReceptionFolioLabel() }, {
            onClickReceptionFolio()
            showMenu.value = false
        })
    }

    DropdownMenuItem(text = { SendDocumentLabel() }, {
        onClickSendDocument()
        showMenu.value = false
    })
}

@Composable
fun LocationAssignmentLabel() {
    Text("Asignar ubicación destino")
}

@Composable
fun PalletAssignmentLabel() {
    Text("Asignar números de serie")
}

@Composable
fun ReceptionFolioLabel() {
    Text("Asignar número folio")
}

@Composable
fun SendDocumentLabel() {
    Text("Enviar documento")
}
