/*
 * Assigns locations; only on success does it clear the reader state and open inventory.
 */
package cl.hitch.wmslite.ui.location_reader

private suspend fun assignLocationsAndGoInventory(
    viewModel: LocationReaderViewModel,
    goInventory: () -> Unit,
) {
    if (viewModel.assignLocations()) {
        viewModel.resetState()
        goInventory.invoke()
    }
}
