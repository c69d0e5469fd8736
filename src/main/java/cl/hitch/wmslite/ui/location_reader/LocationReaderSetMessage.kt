/*
 * Adapts viewModel.setMessage into a string callback, forwarding each message unchanged.
 */
package cl.hitch.wmslite.ui.location_reader

private class LocationReaderSetMessage(private val viewModel: LocationReaderViewModel) :
    (String) -> Unit {
    override fun invoke(message: String) {
        viewModel.setMessage(message)
    }
}
