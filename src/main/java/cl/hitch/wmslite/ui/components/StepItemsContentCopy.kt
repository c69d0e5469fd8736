/*
 * Draws a lazy-list row by looking up the step at an index.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class StepItemsContentCopy(
    private val items: List<Any?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items and its entry must be a PickingStep, or this throws.
        PickingStepItem(step = items[index] as PickingStep)
    }
}
