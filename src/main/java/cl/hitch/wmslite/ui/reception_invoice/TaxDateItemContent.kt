/*
 * Renders the document date label, a DateField showing the current tax date, and any error text as
 * the body of a lazy-list item.
 */
package cl.hitch.wmslite.ui.reception_invoice

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class TaxDateItemContent(
    private val viewState: State<InvoiceProviderViewState>,
    private val showTaxDatePicker: MutableState<Boolean>
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Text("Fecha de documento", style = MaterialTheme.typography.labelLarge)
        // A click only sets the shared picker flag to true. Whatever reads that flag is left to
        // show and close the picker.
        DateField(
            value = viewState.value.taxDate ?: "",
            onClick = { showTaxDatePicker.value = true },
            isError = viewState.value.taxDateError != null
        )
        // Error text appears only while taxDateError is non-null.
        viewState.value.taxDateError?.let {
            Text(
                it,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
