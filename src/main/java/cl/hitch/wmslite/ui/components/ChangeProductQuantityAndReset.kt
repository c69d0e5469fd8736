/*
 * Waits for the suspending change-quantity action before clearing the edited flag, so the flag
 * stays true while the change runs; then refocuses the input and hides the keyboard.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

suspend fun changeProductQuantityAndReset(
    changeProductQuantity: suspend () -> Unit,
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    hasUserEdited: MutableState<Boolean>,
) {
    changeProductQuantity()
    hasUserEdited.value = false
    focusRequester.requestFocus()
    keyboardController?.hide()
}
