/*
 * Menu handler that closes the dropdown, then opens the order-number dialog, both through
 * caller-owned state flags.
 */
package cl.hitch.wmslite.ui.packing

import androidx.compose.runtime.MutableState

internal class OpenOrderDialogAction(
    private val showMenu: MutableState<Boolean>,
    private val showOrderDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMenu.value = false
        showOrderDialog.value = true
    }
}
