/*
 * Fills the top bar's action slot with a single icon button. Its click, through
 * LocationReaderBackAction, resets the view model state and then navigates back.
 */
package cl.hitch.wmslite.ui.location_reader

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable

internal class LocationReaderActions(
    private val viewModel: LocationReaderViewModel,
    private val goBack: () -> Unit,
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        IconButton(
            onClick = LocationReaderBackAction(viewModel, goBack),
            content = ComposableSingletons.LocationReaderScreenKt.lambda2,
        )
    }
}
