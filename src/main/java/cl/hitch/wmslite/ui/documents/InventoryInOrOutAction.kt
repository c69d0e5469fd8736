/*
 * Awaits addInventoryInOrOut with the description, then calls goInventory.
 */
package cl.hitch.wmslite.ui.documents

internal suspend fun inventoryInOrOutAction(
    viewModel: DocumentsViewModel,
    description: String,
    goInventory: () -> Unit,
) {
    viewModel.addInventoryInOrOut(description)
    goInventory()
}
