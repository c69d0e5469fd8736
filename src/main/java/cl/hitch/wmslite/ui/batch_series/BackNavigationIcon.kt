/*
 * Draws an icon button in a row that, when clicked, resets the view model state and then navigates
 * back.
 */
package cl.hitch.wmslite.ui.batch_series

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable

internal class BackNavigationIcon(
    private val viewModel: BatchSeriesViewModel,
    private val goBack: () -> Unit
) {
    @Composable
    operator fun RowScope.invoke() {
        // A new click handler is built each time this composable runs.
        IconButton(
            onClick = ResetAndGoBack(viewModel, goBack),
            content = `ComposableSingletons$BatchSeriesScreenKt`.`lambda-2`,
        )
    }
}
