/*
 * Renders a full-width submit button as the body of a lazy-list item, with a 16 dp gap above it.
 * Clicking the button calls the supplied callback.
 */
package cl.hitch.wmslite.ui.reception_invoice

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class SubmitButtonItemContent(
    private val onSubmit: () -> Unit
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The gap sits inside the item itself, so it stays with the button wherever the item is
        // placed.
        Spacer(Modifier.height(16.dp))
        Button(
            onClick = { onSubmit() },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Enviar")
        }
    }
}
