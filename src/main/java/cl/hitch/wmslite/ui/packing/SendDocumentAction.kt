/*
 * Two send handlers work in sequence. The first checks that the document can be sent and opens a
 * confirmation dialog. The second closes that dialog and submits the entered logistics text
 * through the view model.
 */
package cl.hitch.wmslite.ui.packing

import androidx.compose.runtime.MutableState

internal class SendDocumentAction(
    private val viewModel: PackingViewModel,
    private val showMenu: MutableState<Boolean>,
    private val showSendDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The menu closes in both branches, so a refused send still dismisses it and shows the
        // message through the view model's error.
        showMenu.value = false
        if (viewModel.canSendDocument()) {
            showSendDialog.value = true
        } else {
            viewModel.setError("No puede enviar: Aún quedan productos pendientes por empacar.")
        }
    }
}

// Closes the send dialog and sends the document with the entered logistics data.
internal class ConfirmSendDocumentAction(
    private val viewModel: PackingViewModel,
    private val showSendDialog: MutableState<Boolean>,
    private val comments: MutableState<String>,
    private val indications: MutableState<String>,
    private val transport: MutableState<String>
) : Function0<Unit> {
    public override fun invoke() {
        // The values are read at click time, so the dialog's latest field contents are sent.
        showSendDialog.value = false
        viewModel.sendDocument(
            comments.value,
            indications.value,
            transport.value,
        )
    }
}
