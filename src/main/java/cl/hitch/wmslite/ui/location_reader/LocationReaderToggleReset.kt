/*
 * Adapts viewModel.toggleReset into a boolean callback, forwarding the flag as given.
 */
package cl.hitch.wmslite.ui.location_reader

private class LocationReaderToggleReset(private val viewModel: LocationReaderViewModel) :
    (Boolean) -> Unit {
    override fun invoke(toggle: Boolean) {
        viewModel.toggleReset(toggle)
    }
}
