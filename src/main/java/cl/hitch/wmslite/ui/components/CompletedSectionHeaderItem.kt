/*
 * Renders the header of the completed picking steps inside a lazy list item, showing how many are
 * done and flipping a shared expanded flag when clicked.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class CompletedSectionHeaderItem(
    private val completedSteps: List<PickingStep>,
    private val isCompletedSectionExpanded: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val count = completedSteps.size
        // Reading the state here subscribes this composition, so the header redraws when the flag
        // flips.
        val isExpanded = isCompletedSectionExpanded.value
        // Toggles the expanded state of the completed section
        val onToggle = remember {
            { isCompletedSectionExpanded.value = !isCompletedSectionExpanded.value }
        }
        CompletedSectionHeader(
            count = count,
            isExpanded = isExpanded,
            onClick = onToggle
        )
    }

}
