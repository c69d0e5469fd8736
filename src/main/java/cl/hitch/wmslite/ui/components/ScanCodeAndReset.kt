package cl.hitch.wmslite.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * With a null keyboard controller the keyboard step is skipped, while the flag reset and refocus
 * still run.
 */
suspend fun scanCodeAndReset(
    onScanCode: suspend () -> Unit,
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    hasUserEdited: MutableState<Boolean>,
) {
    onScanCode()  // Ejecuta el callback de forma suspendida
    hasUserEdited.value = false  // Resetea después de la operación suspendida
    focusRequester.requestFocus()  // Vuelve a enfocar el input
    keyboardController?.hide()  // Oculta el teclado
}
