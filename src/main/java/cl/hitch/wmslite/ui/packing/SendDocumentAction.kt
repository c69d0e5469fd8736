package cl.hitch.wmslite.ui.packing

import androidx.compose.runtime.MutableState

internal class SendDocumentAction(
    private val viewModel: PackingViewModel,
    private val showMenu: MutableState<Boolean>,
    private val showSendDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The menu closes whether or not sending is allowed.
        showMenu.value = false
        if (viewModel.canSendDocument()) {
            showSendDialog.value = true
        } else {
            viewModel.setError("No puede enviar: Aún quedan productos pendientes por empacar.")
        }
    }
}
