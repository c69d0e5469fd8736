/*
 * Renders the journal memo label and a single-line text field as the body of a lazy-list item. It
 * reads the shared view state on each composition and passes every edit to the supplied callback.
 */
package cl.hitch.wmslite.ui.reception_invoice

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

class JournalMemoItemContent(
    private val viewState: State<InvoiceProviderViewState>,
    private val onJournalMemoChange: (String) -> Unit
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Text("Entrada en el diario", style = MaterialTheme.typography.labelLarge)
        // A null memo shows as empty text. The field is marked in error whenever an error message
        // is present.
        OutlinedTextField(
            value = viewState.value.journalMemo ?: "",
            onValueChange = { onJournalMemoChange(it) },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("") },
            singleLine = true,
            isError = viewState.value.journalMemoError != null
        )
        // The error text appears under the field only while journalMemoError is non-null.
        viewState.value.journalMemoError?.let {
            Text(
                it,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
