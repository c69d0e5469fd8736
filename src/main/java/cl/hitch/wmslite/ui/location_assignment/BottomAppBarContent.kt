/*
 * Renders the bottom bar's right-aligned Cancel and Save buttons as a composable lambda object.
 * Cancel calls goBack directly. Save launches a coroutine in the supplied scope that waits for the
 * view model's saveLocations and only then navigates back.
 */
package cl.hitch.wmslite.ui.location_assignment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private val backButtonLabel: @Composable RowScope.() -> Unit = { Text("Cancelar") }

private val confirmButtonLabel: @Composable RowScope.() -> Unit = { Text("Guardar") }

/**
 * Guarda las asignaciones en el documento y vuelve al inventario.
 */
private suspend fun confirmAssignments(viewModel: LocationAssignmentViewModel, goBack: () -> Unit) {
	viewModel.saveLocations()
	// Runs only after saveLocations returns, so navigation waits for the save, and it is skipped
	// if the save throws.
	goBack()
}

internal class BottomAppBarContent(
	private val goBack: () -> Unit,
	private val coroutineScope: CoroutineScope,
	private val viewModel: LocationAssignmentViewModel,
) : @Composable (RowScope) -> Unit {

	@Composable
	override fun invoke(bottomAppBarScope: RowScope) {
		Row(
			modifier = Modifier.fillMaxWidth(),
			horizontalArrangement = Arrangement.End,
			verticalAlignment = Alignment.CenterVertically,
		) {
			TextButton(
				onClick = goBack,
				content = backButtonLabel,
			)
			Spacer(Modifier.width(8.dp))
			// Keyed on the three captured values, so the same click lambda is reused across
			// recompositions and rebuilt only when one of them changes.
			val onConfirm = remember<() -> Unit>(coroutineScope, viewModel, goBack) {
				{
					// The coroutine belongs to the caller's scope, so cancelling that scope also
					// cancels a pending save.
					coroutineScope.launch {
						confirmAssignments(viewModel, goBack)
					}
				}
			}
			TextButton(
				onClick = onConfirm,
				content = confirmButtonLabel,
			)
		}
	}
}
