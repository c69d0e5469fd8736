/*
 * Bridges a non-suspending click to the suspending save by launching it in the held coroutine
 * scope.
 */
package cl.hitch.wmslite.ui.batch_series

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SaveChangesClick(
    private val coroutineScope: CoroutineScope,
    private val viewModel: BatchSeriesViewModel
) : Function0<Unit> {
    override operator fun invoke() {
        // launch returns at once, so the click does not wait for the save to finish.
        coroutineScope.launch {
            SaveChanges(viewModel).invoke()
        }
    }
}
