/*
 * Runs goSend only if viewModel.canSendDocument() returns true, and otherwise does nothing.
 */
package cl.hitch.wmslite.ui.inventory

suspend fun sendDocumentIfAllowed(
    viewModel: InventoryViewModel,
    goSend: () -> Unit
) {
    if (viewModel.canSendDocument()) {
        goSend()
    }
}
