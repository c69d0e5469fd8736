/*
 * Adapts viewModel.setLocationSelected into a nullable-string callback, forwarding null unchanged.
 */
package cl.hitch.wmslite.ui.location_reader

private class LocationReaderSetLocationSelected(private val viewModel: LocationReaderViewModel) :
    (String?) -> Unit {
    override fun invoke(location: String?) {
        viewModel.setLocationSelected(location)
    }
}
