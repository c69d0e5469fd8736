/*
 * Runs the suspending add-quantity action and waits for it, then clears the edited flag, refocuses
 * the input and hides the keyboard, in that order.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

suspend fun addProductQuantityAndReset(
    addProductQuantity: suspend () -> Unit,
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    hasUserEdited: MutableState<Boolean>,
) {
    addProductQuantity()
    hasUserEdited.value = false
    focusRequester.requestFocus()
    keyboardController?.hide()
}
