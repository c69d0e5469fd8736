/*
 * Picks the label text from the view state: "Finalizar" when isFinish is true, otherwise
 * "Continuar", always drawn in black.
 */
package cl.hitch.wmslite.ui.packages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class PackagesButtonLabel(private val uiState: PackagesViewState) {

    @Composable
    operator fun invoke(scope: RowScope) {
        Text(
            text = if (uiState.isFinish) "Finalizar" else "Continuar",
            color = Color.Black
        )
    }

}
