/*
 * Draws the lazy-list row at a given index as a picking step.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class StepItemsContent(
    private val items: List<Any?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry must be a PickingStep; the cast throws for any other item, null included.
        PickingStepItem(step = items[index] as PickingStep)
    }
}
