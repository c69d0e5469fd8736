/*
 * Draws the labeled due-date row of a lazy list in the same way as the posting-date row, reading
 * dueDate and dueDateError from the view state. Tapping the field sets the due-date picker flag
 * and does nothing else.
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
internal fun LazyItemScope.DueDateItemContent(
    viewState: State<InvoiceProviderViewState>,
    showDueDatePicker: MutableState<Boolean>,
) {
    Text(
        text = "Fecha de vencimiento",
        style = MaterialTheme.typography.labelLarge,
    )
    DateField(
        value = viewState.value.dueDate.orEmpty(),
        onClick = { showDueDatePicker.value = true },
        error = viewState.value.dueDateError != null,
    )
    // The message appears only while dueDateError is non-null, which is the same test that turns
    // on the field's error outline.
    viewState.value.dueDateError?.let { error ->
        Text(
            text = error,
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
