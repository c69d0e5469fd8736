/*
 * Clears the view model state, then runs goBack to leave the screen.
 */
package cl.hitch.wmslite.ui.location_reader

internal class LocationReaderBackAction(
    private val viewModel: LocationReaderViewModel,
    private val goBack: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        viewModel.resetState()
        goBack()
    }
}
