/*
 * Wraps location validation as a string callback that runs viewModel.validateLocation inside a
 * coroutine launched on the given scope, so invoke returns before validation finishes.
 */
package cl.hitch.wmslite.ui.location_reader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class LocationReaderValidateLocation(
    private val coroutineScope: CoroutineScope,
    private val viewModel: LocationReaderViewModel
) : (String) -> Unit {
    override fun invoke(location: String) {
        coroutineScope.launch {
            viewModel.validateLocation(location)
        }
    }
}
