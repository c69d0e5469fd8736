/*
 * Draws the full-width green send button shown in the scaffold's bottom bar. Its click hands the
 * view model, the dialog flag and the three form text states to ConfirmSendDocumentAction.
 */
package cl.hitch.wmslite.ui.packing

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Each recomposition builds a new ConfirmSendDocumentAction. It holds the shared states and reads them
 * only on click.
 */
@Composable
internal fun SendButtonContent(
    viewModel: PackingViewModel,
    showSendDialog: MutableState<Boolean>,
    comments: MutableState<String>,
    indications: MutableState<String>,
    transport: MutableState<String>
) {
    // Padding comes before height, so the button itself is 50 dp tall and the 16 dp margin
    // surrounds it, for 82 dp of bar height. The state objects are passed rather than their
    // current strings, so the click sees whatever the form last wrote.
    Button(
        onClick = ConfirmSendDocumentAction(viewModel, showSendDialog, comments, indications,
            transport),
        modifier = Modifier.fillMaxWidth().padding(all = 16.dp).
                height(height = 50.dp),
        colors = ButtonDefaults.
                buttonColors(backgroundColor = Color(0xFF4CAF50), contentColor = Color.White),
        content = { Text(text = "Enviar") },
    )
}
