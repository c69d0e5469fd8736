/*
 * Builds the location reader's top app bar and passes the same view model and goBack to its
 * actions, so the back button resets state before leaving.
 */
package cl.hitch.wmslite.ui.location_reader

import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable

internal class LocationReaderTopBar(
    private val viewModel: LocationReaderViewModel,
    private val goBack: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TopAppBar(
            title = ComposableSingletons.LocationReaderScreenKt.lambda1,
            actions = LocationReaderActions(viewModel, goBack),
        )
    }
}
