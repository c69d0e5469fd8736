package cl.hitch.wmslite.ui.audit

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Ícono de filtro del menú de opciones.
 *
 * Usa el color primario cuando hay algún filtro activo y el color de
 * contenido actual en caso contrario.
 *
 * @param uiState Estado actual de la pantalla (para saber si hay filtros activos).
 */
@Composable
internal fun AuditFilterIcon(uiState: AuditViewState) {
    // The tint reads isFilterActive on each recomposition, so the icon turns primary as soon as
    // any filter is set and reverts once all are cleared.
    Icon(
        imageVector        = Icons.Filled.FilterList,
        contentDescription = "Filtrar",
        tint               = if (uiState.isFilterActive)
            MaterialTheme.colorScheme.primary
        else
            LocalContentColor.current,
    )
}
