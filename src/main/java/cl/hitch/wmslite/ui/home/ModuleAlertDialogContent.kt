/*
 * Renders the module choice list of a dialog as one scrolling column: a bold title, one text
 * button per module, and a right-aligned cancel button. Tapping a module reports it through
 * onModuleClick and then calls onDismiss, so the dialog closes after every selection. The cancel
 * button only calls onDismiss. With an empty module list, the title, the spacers and the cancel
 * button still appear.
 */
package cl.hitch.wmslite.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.hitch.wmslite.model.ModuleItem

/* Module list shown inside ModuleAlertDialog. */
internal class ModuleAlertDialogContent(
    private val modules: List<ModuleItem>,
    private val onModuleClick: (ModuleItem) -> Unit,
    private val onDismiss: () -> Unit
) {
    @Composable
    operator fun invoke() {
        LazyColumn(modifier = Modifier.padding(10.dp)) { 
            item { 
                Text(
                    text = "Selecciona una acción",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(vertical = 8.dp)
                )
            }
            item { Spacer(modifier = Modifier.height(6.dp)) }
            // The index is ignored and no key is given, so each row is identified only by its
            // position in modules.
            itemsIndexed(modules) { _, module ->
                TextButton(
                    onClick = {
                        onModuleClick(module)
                        onDismiss()
                    }
                ) {
                    Text(module.label)
                }
            }
            item { Spacer(modifier = Modifier.height(8.dp)) }
            item { 
                // Full width with CenterEnd alignment pushes the cancel button to the right edge
                // instead of the column's start.
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) { 
                    // The dark red content color sets this dismiss action apart from the module
                    // buttons above it.
                    TextButton(
                        onClick = onDismiss,
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = Color(0xFFB71C1C)
                        )
                    ) {
                        Text("Cancelar")
                    }
                }
            }
        }
    }
}
