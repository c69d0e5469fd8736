/*
 * Draws a bottom app bar holding the save button, and passes along the scope that the save
 * launches in.
 */
package cl.hitch.wmslite.ui.batch_series

import androidx.compose.material.BottomAppBar
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope

internal class BatchSeriesBottomBar(
    private val coroutineScope: CoroutineScope,
    private val viewModel: BatchSeriesViewModel
) {
    @Composable
    operator fun invoke() {
        BottomAppBar {
            // run makes the button the receiver, and the bar's content lambda supplies the
            // RowScope its invoke needs.
            SaveButton(coroutineScope, viewModel).run { invoke() }
        }
    }
}
