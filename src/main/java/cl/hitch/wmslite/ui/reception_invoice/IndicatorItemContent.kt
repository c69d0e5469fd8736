/*
 * Builds the indicator row of a lazy list with a label, a dropdown that shows the name for the
 * stored indicator code, and any validation message. The box and its inner content share one
 * expanded flag, and selections go straight to onIndicatorChange.
 */
package cl.hitch.wmslite.ui.reception_invoice

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LazyItemScope.IndicatorItemContent(
    viewState: State<InvoiceProviderViewState>,
    isIndicatorExpanded: MutableState<Boolean>,
    onIndicatorChange: (String) -> Unit,
) {
    Text(
        text = "Indicador",
        style = MaterialTheme.typography.labelLarge,
    )
    val indicatorCode = viewState.value.indicator
    // A null code, or one with no match in indicatorList, gives an empty field instead of showing
    // the raw code.
    val indicatorDisplay = indicatorList.firstOrNull { it.code == indicatorCode }
        ?.name
        .orEmpty()
    // onExpandedChange copies the state the box requests into the same flag the menu reads, so
    // tapping the anchor opens and closes the menu.
    ExposedDropdownMenuBox(
        expanded = isIndicatorExpanded.value,
        onExpandedChange = { isIndicatorExpanded.value = it },
    ) {
        IndicatorDropdownContent(
            viewState = viewState,
            displayText = indicatorDisplay,
            isIndicatorExpanded = isIndicatorExpanded,
            onIndicatorChange = onIndicatorChange,
        )
    }
    viewState.value.indicatorError?.let { error ->
        Text(
            text = error,
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
