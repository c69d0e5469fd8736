/*
 * Assembles the packing screen's scaffold. The top bar gets only the dialog flag, and the bottom
 * send button gets the view model and all three text states. The body form gets the text states
 * plus the scaffold's inner padding, which keeps it clear of both bars.
 */
package cl.hitch.wmslite.ui.packing

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ScaffoldContent(
    showSendDialog: MutableState<Boolean>,
    viewModel: PackingViewModel,
    comments: MutableState<String>,
    indications: MutableState<String>,
    transport: MutableState<String>
) {
    Scaffold(
        topBar = { ScaffoldTopBar(showSendDialog) },
        bottomBar = {
            SendButtonContent(viewModel, showSendDialog, comments, indications,
                transport)
        },
        content = { innerPadding -> FormContent(transport, indications, comments, innerPadding) },
    )
}
