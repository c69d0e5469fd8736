package cl.hitch.wmslite.ui.audit

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment

/**
 * Acciones de la TopAppBar: ícono de filtro con su [androidx.compose.material3.DropdownMenu].
 *
 * El menú ofrece "Filtrar por bodega", "Filtrar por fecha" y,
 * cuando hay filtros activos, "Limpiar filtros".
 *
 * @param showMenu            Estado mutable de visibilidad del menú.
 * @param uiState             Estado actual de la pantalla.
 * @param viewModel           Instancia del [AuditViewModel].
 * @param showWarehouseDialog Estado mutable de visibilidad del diálogo de bodega.
 * @param showDateDialog      Estado mutable de visibilidad del diálogo de fecha.
 */
@Composable
internal fun RowScope.AuditTopBarActions(
    showMenu              : MutableState<Boolean>,
    uiState               : AuditViewState,
    viewModel             : AuditViewModel,
    showWarehouseDialog   : MutableState<Boolean>,
    showDateDialog        : MutableState<Boolean>,
) {
    // DropdownMenu is positioned relative to its parent, so this Box ties the menu to the filter
    // button.
    Box(contentAlignment = Alignment.TopStart) {

        // The unkeyed remember holds the first showMenu instance, so the caller must keep passing
        // that same state.
        IconButton(onClick = remember { { showMenu.value = true } }) {
            AuditFilterIcon(uiState = uiState)
        }

        // Visibility depends only on showMenu. Outside taps, the back press and each menu item all
        // close it by setting showMenu to false.
        DropdownMenu(
            expanded = showMenu.value,
            onDismissRequest = remember { { showMenu.value = false } },
        ) {
            AuditFilterMenuItems(
                uiState             = uiState,
                viewModel           = viewModel,
                showWarehouseDialog = showWarehouseDialog,
                showMenu            = showMenu,
                showDateDialog     = showDateDialog,
            )
        }
    }
}
