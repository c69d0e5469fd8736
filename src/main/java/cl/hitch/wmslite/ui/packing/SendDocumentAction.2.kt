package cl.hitch.wmslite.ui.packing

import androidx.compose.runtime.MutableState

// Closes the send dialog and sends the document with the entered logistics data.
internal class SendDocumentAction(
    private val viewModel: PackingViewModel,
    private val showSendDialog: MutableState<Boolean>,
    private val comments: MutableState<String>,
    private val indications: MutableState<String>,
    private val transport: MutableState<String>
) : Function0<Unit> {
    public override fun invoke() {
        showSendDialog.value = false
        // Values are read when the button is pressed, not when this action is built, so the latest
        // edits are sent.
        viewModel.sendDocument(
            comments.value,
            indications.value,
            transport.value,
        )
    }
}
