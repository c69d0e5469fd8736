/*
 * Lays out the screen's bottom bar, aligned to the right. It has a Cancelar button that calls
 * goBack at once and a Guardar button that launches a coroutine in the given scope.
 */
package cl.hitch.wmslite.ui.location_assignment_2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 *  FUNCION PARA CONTENIDO DEL BOTTOMBAR
 */
@Composable
internal fun RowScope.BottomBarContent(
    goBack: () -> Unit,
    coroutineScope: CoroutineScope,
    viewModel: LocationAssignmentViewModel2
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Cancel navigates back without calling saveLocations.
        TextButton(onClick = goBack) { Text("Cancelar") }
        Spacer(Modifier.width(8.dp))
        // Each tap starts a new coroutine, so repeated taps run saveLocations once per tap.
        TextButton(
            onClick = {
                coroutineScope.launch {
                    // The screen closes only after the assignments are saved. The save runs in the
                    // caller's coroutine scope.
                    viewModel.saveLocations()
                    // Runs only after saveLocations returns; if it throws, the coroutine ends
                    // before this line and the screen stays open.
                    goBack()
                }
            },
        ) { Text("Guardar") }
    }
}
