/*
 * Renders a full-width, faintly grey strip with the bold label "Bulto #" followed by the stored
 * number, as a composable function object that can be passed wherever a LazyItemScope item lambda
 * is expected.
 */
package cl.hitch.wmslite.ui.packing_creation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Header row shown above each package's items
internal class BundleItemContent(
    private val num: Int
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Alpha 0.2 makes the grey translucent, so the strip reads as a light band rather than
        // solid grey.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = Color.LightGray.copy(alpha = 0.2f)
        ) {
            Text(
                text = "Bulto #$num",
                modifier = Modifier.padding(8.dp),
                fontWeight = FontWeight.Bold
            )
        }
    }
}
