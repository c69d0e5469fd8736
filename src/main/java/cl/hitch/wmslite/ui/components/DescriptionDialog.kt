/*
 * Collects free text in an AlertDialog and hands it to onConfirm. The typed text lives in
 * rememberSaveable state, so it survives configuration changes while the dialog stays composed.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier

/**
 * Diálogo para ingresar la descripción de un movimiento.
 */
@Composable
fun DescriptionDialog(
    title: String,
    description: String,
    inputLabel: String,
    onConfirm: (description: String) -> Unit,
    onDismissRequest: () -> Unit,
    onCancel: () -> Unit
) {
    // The text starts blank every time the dialog enters composition. The description parameter is
    // shown as a message and is not used as the initial value.
    val text = rememberSaveable { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(title) },
        text = {
            Column {
                Text(description)
                OutlinedTextField(
                    value = text.value,
                    onValueChange = { text.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(inputLabel) }
                )
            }
        },
        confirmButton = {
            TextButton(onClick = { onConfirm(text.value) }) {
                // Confirm passes the text exactly as typed, even an empty string. Closing the
                // dialog is left to the caller.
                Text(text = "Confirmar")
            }
        },
        dismissButton = {
            TextButton(onClick = onCancel) {
                // Cancel and an outside dismissal go to separate callbacks, so callers can treat
                // them differently.
                Text(text = "Cancelar")
            }
        }
    )
}
