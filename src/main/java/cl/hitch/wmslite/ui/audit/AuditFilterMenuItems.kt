package cl.hitch.wmslite.ui.audit

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Items del [DropdownMenu] de filtros.
 *
 * Muestra siempre "Filtrar por bodega" y "Filtrar por fecha".
 * Si hay algún filtro activo, agrega una [HorizontalDivider] seguida de
 * "Limpiar filtros".
 *
 * @param uiState           Estado actual de la pantalla.
 * @param viewModel         Instancia del [AuditViewModel].
 * @param showWarehouseDialog Estado mutable de visibilidad del diálogo de bodega.
 * @param showDateDialog    Estado mutable de visibilidad del diálogo de fecha.
 * @param showMenu          Estado mutable para cerrar el menú tras seleccionar.
 */
@Composable
internal fun ColumnScope.AuditFilterMenuItems(
    uiState           : AuditViewState,
    viewModel         : AuditViewModel,
    showWarehouseDialog : MutableState<Boolean>,
    showMenu          : MutableState<Boolean>,
    showDateDialog   : MutableState<Boolean>,
) {
    // These unkeyed remember lambdas capture the MutableState objects from the first composition,
    // so callers must pass the same instances every time.
    DropdownMenuItem(
        text = { Text("Filtrar por bodega") },
        onClick = remember { {
            // Opening the dialog and closing the menu happen in one click, so the dialog never
            // appears with the menu still open.
            showWarehouseDialog.value = true
            showMenu.value = false
        } },
    )

    DropdownMenuItem(
        text = { Text("Filtrar por fecha") },
        onClick = remember { {
            showDateDialog.value = true
            showMenu.value = false
        } },
    )

    // The divider and "Limpiar filtros" are only composed while a filter is active.
    if (uiState.isFilterActive) {
        HorizontalDivider()
        DropdownMenuItem(
            text = { Text("Limpiar filtros") },
            onClick = remember(viewModel) { {
                viewModel.clearFilters()
                showMenu.value = false
            } },
        )
    }
}
