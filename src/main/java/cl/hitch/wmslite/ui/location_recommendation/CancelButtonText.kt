package cl.hitch.wmslite.ui.location_recommendation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Composable para el texto del botón de cancelar.
 */
object CancelButtonText {
    /**
     * The RowScope parameter fits a button's row content; the label ignores it.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        Text("Cancelar")
    }
}
