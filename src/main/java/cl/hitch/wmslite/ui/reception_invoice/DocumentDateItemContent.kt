/*
 * Draws the labeled posting-date row of a lazy list from the invoice view state, showing the
 * stored date and, when validation set one, an error outline and message. Tapping the field only
 * sets the picker flag; showing a picker and writing the chosen date back are up to whoever holds
 * that flag.
 */
package cl.hitch.wmslite.ui.reception_invoice

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LazyItemScope.DocumentDateItemContent(
    viewState: State<InvoiceProviderViewState>,
    showDocumentDatePicker: MutableState<Boolean>,
) {
    Text(
        text = "Fecha de contabilizacion",
        style = MaterialTheme.typography.labelLarge,
    )
    // A null date shows as an empty field.
    DateField(
        value = viewState.value.documentDate.orEmpty(),
        onClick = { showDocumentDatePicker.value = true },
        error = viewState.value.documentDateError != null,
    )
    viewState.value.documentDateError?.let { error ->
        Text(
            text = error,
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
