/*
 * Waits half a second, then clears the timer flag, validates the entered code, empties it and
 * refocuses the input with the keyboard hidden.
 */
package cl.hitch.wmslite.ui.packages

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

internal suspend fun resetCodeAfterDelay(
    validateCode: (packageCode: String) -> Unit,
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    isTimerRunning: MutableState<Boolean>,
    code: MutableState<String>
) {
    delay(500) // Adjust the delay duration as needed
    isTimerRunning.value = false
    validateCode(code.value)
    // Cleared only after validateCode has read the value.
    code.value = ""
    focusRequester.requestFocus()
    keyboardController?.hide()
}
