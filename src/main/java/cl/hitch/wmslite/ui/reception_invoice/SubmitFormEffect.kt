package cl.hitch.wmslite.ui.reception_invoice

import kotlinx.coroutines.CoroutineScope

/**
 * As a suspending block, goSend waits for submitForm to finish.
 */
class SubmitFormEffect(
    private val viewModel: ReceptionInvoiceViewModel,
    private val goSend: () -> Unit
) : suspend CoroutineScope.() -> Unit {
    // Navigates on only when the form was submitted successfully
    override suspend fun invoke(scope: CoroutineScope) {
        if (viewModel.submitForm()) goSend()
    }
}
