/*
 * Wraps the back-navigation callback as a composable that draws InvoiceProviderTopBar.
 */
package cl.hitch.wmslite.ui.reception_invoice

import androidx.compose.runtime.Composable

class InvoiceTopBarContent(
    private val goBack: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        InvoiceProviderTopBar(onClickBack = goBack)
    }
}
