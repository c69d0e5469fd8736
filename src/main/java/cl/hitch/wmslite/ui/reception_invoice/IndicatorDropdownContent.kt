/*
 * Fills an exposed dropdown box for the invoice indicator with a read-only text field that anchors
 * the menu and the menu itself. Both are driven by one shared expanded flag. The caller resolves
 * the text to display, and choices go back to the caller through onIndicatorChange.
 */
package cl.hitch.wmslite.ui.reception_invoice

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.IndicatorDropdownContent(
    viewState: State<InvoiceProviderViewState>,
    displayText: String,
    isIndicatorExpanded: MutableState<Boolean>,
    onIndicatorChange: (String) -> Unit,
) {
    // onValueChange ignores input because the field only displays a value. The PrimaryNotEditable
    // anchor makes a tap toggle the menu instead of editing text.
    OutlinedTextField(
        value = displayText,
        onValueChange = {},
        readOnly = true,
        modifier = Modifier
            .fillMaxWidth()
            .menuAnchor(MenuAnchorType.PrimaryNotEditable),
        isError = viewState.value.indicatorError != null,
        trailingIcon = { indicatorTrailingIcon(isIndicatorExpanded) },
        colors = ExposedDropdownMenuDefaults.outlinedTextFieldColors(),
    )
    // Dismissing the menu, for example by tapping outside it, clears the shared flag so the box
    // and the field both treat the menu as closed.
    ExposedDropdownMenu(
        expanded = isIndicatorExpanded.value,
        onDismissRequest = { isIndicatorExpanded.value = false },
    ) {
        indicatorMenuContent(onIndicatorChange, isIndicatorExpanded)
    }
}
