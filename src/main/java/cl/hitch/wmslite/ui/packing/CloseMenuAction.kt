/*
 * Click handler that hides the menu by clearing the shared flag.
 */
package cl.hitch.wmslite.ui.packing

import androidx.compose.runtime.MutableState

internal class CloseMenuAction(private val showMenu: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showMenu.value = false }
}
