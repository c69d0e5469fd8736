/*
 * Wraps the packing screen in a full-size surface painted with the theme background and no
 * elevation. It passes the dialog flag, view model and three text states unchanged to
 * ScaffoldContent, in the same parameter order, with showSendDialog first and transport last.
 */
package cl.hitch.wmslite.ui.packing

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun SurfaceContent(
    showSendDialog: MutableState<Boolean>,
    viewModel: PackingViewModel,
    comments: MutableState<String>,
    indications: MutableState<String>,
    transport: MutableState<String>
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colors.background,
        elevation = 0.dp,
        content = {
            ScaffoldContent(showSendDialog, viewModel, comments, indications,
                transport)
        },
    )
}
