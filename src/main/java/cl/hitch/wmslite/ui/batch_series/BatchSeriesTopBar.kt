package cl.hitch.wmslite.ui.batch_series

import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable

/**
 * Top bar whose back button resets the view model state before navigating back.
 */
internal class BatchSeriesTopBar(
    private val viewModel: BatchSeriesViewModel,
    private val goBack: () -> Unit
) {
    @Composable
    operator fun invoke() {
        TopAppBar(
            title = `ComposableSingletons$BatchSeriesScreenKt`.`lambda-1`,
            // The back button sits in the actions slot of the bar
            actions = { BackNavigationIcon(viewModel, goBack).run { invoke() } },
        )
    }
}
