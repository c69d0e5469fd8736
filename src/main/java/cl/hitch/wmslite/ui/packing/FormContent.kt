/*
 * Lays out the scrollable packing form: a gray hint followed by three outlined text fields for
 * transport, indications and comments. Each field reads its text from a state passed in by the
 * caller and writes edits back through a small handler class. The caller therefore owns all the
 * text, and the form keeps only its scroll position.
 */
package cl.hitch.wmslite.ui.packing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun FormContent(
    transport: MutableState<String>,
    indications: MutableState<String>,
    comments: MutableState<String>,
    innerPadding: PaddingValues
) {
    // The scaffold's innerPadding is applied first so the content clears the top and bottom bars.
    // Vertical scrolling keeps all three multi-line fields reachable when they outgrow the screen.
    Column(modifier = Modifier.padding(innerPadding).padding(all = 16.dp).
                verticalScroll(state = rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // The hint says the fields may be left empty, and nothing here requires or checks any of
        // them.
        Text(
            text = "Completa o deja vacia la información logística para finalizar el packing de los pedidos.",
            modifier = Modifier.padding(bottom = 16.dp),
            color = Color.Gray,
            style = MaterialTheme.typography.body2,
        )
        // minLines = 3 keeps the field at least three lines tall even when it is empty. A new
        // handler instance is built on every recomposition.
        OutlinedTextField(value = transport.value,
            onValueChange = TransportChangeHandler(transport),
            modifier = Modifier.fillMaxWidth(),
            label = { Text(text = "Transporte") },
            minLines = 3)
        Spacer(modifier = Modifier.height(height = 16.dp))
        OutlinedTextField(value = indications.value,
            onValueChange = IndicationsChangeHandler(indications),
            modifier = Modifier.fillMaxWidth(),
            label = { Text(text = "Indicaciones") },
            minLines = 3)
        Spacer(modifier = Modifier.height(height = 16.dp))
        OutlinedTextField(value = comments.value,
            onValueChange = CommentsChangeHandler(comments),
            modifier = Modifier.fillMaxWidth(),
            label = { Text(text = "Comentarios") },
            minLines = 3)
    }
}
