/*
 * Adapts a view model to a composable content slot that takes padding. Invoking it draws
 * InvoiceProviderScreenContent with the shared state and padding, sends each field edit to the
 * matching setter, and launches submission in the given scope.
 */
package cl.hitch.wmslite.ui.reception_invoice

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements a composable function type, so an instance fits wherever a padding-taking content
 * lambda is expected.
 */
class ReceptionInvoiceContentSlot(
    private val uiState: State<InvoiceProviderViewState>,
    private val viewModel: ReceptionInvoiceViewModel,
    private val coroutineScope: CoroutineScope,
    private val goSend: () -> Unit
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        InvoiceProviderScreenContent(
            viewState = uiState,
            contentPadding = innerPadding,
            onPrefixChange = { viewModel.setPrefix(it) },
            onNumberChange = { viewModel.setNumber(it) },
            onTaxDateChange = { viewModel.setTaxDate(it) },
            onDueDateChange = { viewModel.setDueDate(it) },
            onDocumentDateChange = { viewModel.setDocumentDate(it) },
            onIndicatorChange = { viewModel.setIndicator(it) },
            onJournalMemoChange = { viewModel.setJournalMemo(it) },
            onSubmit = { coroutineScope.launch(block = SubmitFormEffect(viewModel, goSend)) })
    }
}
