package cl.hitch.wmslite.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * The app's theme: Material's defaults with the shapes of Shape.kt.
 */
@Composable
fun WmsLiteTheme(content: @Composable () -> Unit) {
    MaterialTheme(shapes = Shapes, content = content)
}
