/*
 * Opens inventory only after assignTargetLocation succeeds, without resetting the reader's state.
 */
package cl.hitch.wmslite.ui.location_reader

private suspend fun assignTargetAndGoInventory(
    viewModel: LocationReaderViewModel,
    goInventory: () -> Unit,
) {
    if (viewModel.assignTargetLocation()) {
        goInventory.invoke()
    }
}
