package cl.hitch.wmslite.ui.audit

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * [TopAppBar] de la pantalla de auditoría.
 * Compone el ícono de navegación y las acciones de filtro.
 *
 * @param viewModel           Instancia del [AuditViewModel].
 * @param goBack              Navegación hacia atrás.
 * @param showMenu            Estado mutable de visibilidad del menú de filtros.
 * @param uiState             Estado actual de la pantalla.
 * @param showWarehouseDialog Estado mutable de visibilidad del diálogo de bodega.
 * @param showDateDialog     Estado mutable de visibilidad del diálogo de fecha.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AuditTopBar(
    viewModel           : AuditViewModel,
    goBack              : () -> Unit,
    showMenu            : MutableState<Boolean>,
    uiState             : AuditViewState,
    showWarehouseDialog : MutableState<Boolean>,
    showDateDialog     : MutableState<Boolean>,
) {
    // The menu and dialog flags are owned by the caller. This bar and its children only write to
    // them, so the caller decides what a true flag shows.
    TopAppBar(
        title = { Text(text = "Auditoría") },
        navigationIcon = { AuditNavigationIcon(viewModel, goBack) },
        actions = {
            AuditTopBarActions(
                showMenu            = showMenu,
                uiState             = uiState,
                viewModel           = viewModel,
                showWarehouseDialog = showWarehouseDialog,
                showDateDialog     = showDateDialog,
            )
        },
    )
}
