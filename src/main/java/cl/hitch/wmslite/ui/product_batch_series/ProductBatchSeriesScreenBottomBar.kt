/*
 * Draws a full-width bottom bar with one right-aligned save button that asks the view model to
 * save the batches. The save runs in the coroutine scope passed to the constructor, so the click
 * handler returns at once.
 */
package cl.hitch.wmslite.ui.product_batch_series

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import cl.hitch.wmslite.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProductBatchSeriesScreenBottomBar(
    private val coroutineScope: CoroutineScope,
    private val viewModel: ProductBatchSeriesViewModel
) {

    /**
     * As a RowScope extension operator, this can only be invoked from inside another Row's
     * content.
     */
    @Composable
    operator fun RowScope.invoke() =
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            TextButton(
                onClick = {
                    coroutineScope.launch {
                        viewModel.saveBatches()
                    }
                }
            ) {
                Text(
                    text = stringResource(id = R.string.save)
                )
            }
        }
}
