package cl.hitch.wmslite.ui.product_locations

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Icono de cierre reutilizable, definido como lambda componible.
internal val clearIconContent: @Composable () -> Unit = {
    Icon(Icons.Default.Clear, contentDescription = "Cerrar")
}
