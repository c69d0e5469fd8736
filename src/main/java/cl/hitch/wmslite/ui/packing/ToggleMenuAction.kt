/*
 * Flips the shared menu flag, so one button both opens and closes the menu.
 */
package cl.hitch.wmslite.ui.packing

import androidx.compose.runtime.MutableState

internal class ToggleMenuAction(private val showMenu: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showMenu.value = !showMenu.value
    }
}
