/*
 * Draws a text button in a row whose click launches the save in the given coroutine scope, so the
 * composable itself never suspends.
 */
package cl.hitch.wmslite.ui.batch_series

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope

internal class SaveButton(
    private val coroutineScope: CoroutineScope,
    private val viewModel: BatchSeriesViewModel
) {
    @Composable
    operator fun RowScope.invoke() {
        TextButton(
            onClick = SaveChangesClick(coroutineScope, viewModel),
            content = `ComposableSingletons$BatchSeriesScreenKt`.`lambda-3`,
        )
    }
}
