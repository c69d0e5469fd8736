/*
 * Composable label for the dispatch button, chosen from the view state's isFinish flag.
 */
package cl.hitch.wmslite.ui.packages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class DispatchButtonText(private val uiState: PackagesViewState) {

    @Composable
    fun RowScope.invoke() {
        Text(
            text = if (uiState.isFinish) "Finalizar" else "Continuar",
            color = Color.White,
        )
    }
}
