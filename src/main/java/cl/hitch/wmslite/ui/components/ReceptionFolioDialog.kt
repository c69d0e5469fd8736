package cl.hitch.wmslite.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Diálogo para ingresar el código y el folio de la recepción a editar.
 *
 * @param initialValues Par de valores iniciales (código, folio) para los campos.
 *                     Se utiliza rememberSaveable para preservar estos valores al recomponer,
 *                     permitiendo que el usuario modifique los valores iniciales.
 * @param onDismissRequest Se ejecuta cuando el usuario cancela el diálogo.
 * @param onConfirm Callback que recibe el código y folio validados al confirmar.
 */
@Composable
fun ReceptionFolioDialog(
    initialValues: Pair<String?, String?>,
    onDismissRequest: () -> Unit,
    onConfirm: (code: String, folio: Int) -> Unit
) {
    // Estados con rememberSaveable para mantener los valores al recomponer
    val code = rememberSaveable { mutableStateOf(initialValues.first ?: "") }
    val codeError = rememberSaveable { mutableStateOf<String?>(null) }
    
    // initialValues is read only when this state is first created; a different pair passed on
    // later recompositions does not reset either field.
    val folio = rememberSaveable { mutableStateOf(initialValues.second ?: "") }
    val folioError = rememberSaveable { mutableStateOf<String?>(null) }

    // Función para validar ambos campos
    val validateFields = remember(codeError, folioError, code, folio, onConfirm) {
        {
            // Resetear errores
            codeError.value = null
            // Errors are recomputed on every confirm, so a message from an earlier attempt never
            // survives a now-valid field.
            folioError.value = null
            
            var isValid = true
            
            // Validar código (no vacío)
            if (code.value.isBlank()) {
                codeError.value = "El código no puede estar vacío"
                isValid = false
            }
            
            // Validar folio (entero válido)
            val folioInt = folio.value.toIntOrNull()
            if (folio.value.isBlank()) {
                folioError.value = "El folio no puede estar vacío"
                isValid = false
            } else if (folioInt == null) {
                folioError.value = "El folio debe ser un número entero válido"
                isValid = false
            }
            
            // Si todo es válido, llamar a onConfirm
            if (isValid && folioInt != null) {
                // The code is passed untrimmed: isBlank rejects only all-whitespace input, so " A1
                // " arrives with its spaces.
                onConfirm(code.value, folioInt)
            }
        }
    }

    // Confirming does not close the dialog; it stays shown until the caller stops composing it.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text("Ingrese el código y folio") },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Campo de código
                Text("Código")
                OutlinedTextField(
                    value = code.value,
                    onValueChange = {
                        // Limitar a 4 caracteres
                        if (it.length <= 4) {
                            // Input longer than 4 characters, including a long paste, is rejected
                            // whole rather than truncated, yet the error is still cleared.
                            code.value = it
                        }
                        // Limpiar error al escribir
                        codeError.value = null
                    },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    supportingText = {
                        if (codeError.value != null) {
                            Text(
                                text = codeError.value!!,
                                color = MaterialTheme.colorScheme.error
                            )
                        }
                    },
                    isError = codeError.value != null
                )
                
                Spacer(Modifier.height(16.dp))
                
                // Campo de folio
                Text("Folio")
                OutlinedTextField(
                    value = folio.value,
                    onValueChange = {
                        // Solo permitir números
                        if (it.all { char -> char.isDigit() }) {
                            // Limitar a 10 dígitos
                            if (it.length <= 10) {
                                // Ten digits can exceed Int's range, so a value such as 9999999999
                                // is kept here but later fails toIntOrNull and shows the "número
                                // entero válido" error.
                                folio.value = it
                            }
                        }
                        // Limpiar error al escribir
                        folioError.value = null
                    },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    supportingText = {
                        if (folioError.value != null) {
                            Text(
                                text = folioError.value!!,
                                color = MaterialTheme.colorScheme.error
                            )
                        }
                    },
                    isError = folioError.value != null,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    )
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = { validateFields() },
            ) {
                Text(text = "Confirmar")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismissRequest) {
                Text(text = "Cancelar")
            }
        }
    )
}
