/*
 * Renders one product card for a given list index. The item is read from the list captured at
 * construction, so the index must lie within that list. Warehouses and batch states come from the
 * current uiState value. The card's recommendation callback is a selector that records the scan
 * type before it navigates.
 */
package cl.hitch.wmslite.ui.location_assignment_2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

/**
 *  CONTENIDO DE CADA ITEM: LA PRODUCT CARD
 */
internal class ItemContent(
    private val items: List<ProductLocationAssignment2>,
    private val viewModel: LocationAssignmentViewModel2,
    private val goToRecommendations: (itemCode: String, batch: String, warehouse: String) -> Unit,
    private val uiState: State<LocationAssignmentViewState2>,
    private val recommendationType: MutableState<LocationScanType?>
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val productAssignment = items[index]
        // Keyed on the navigation callback and the product, so recompositions reuse the same
        // selector instance until either of them changes.
        val onRecommendationRequested = remember(goToRecommendations, productAssignment) {
            RecommendationTypeSelector(
                goToRecommendations = goToRecommendations,
                productAssignment = productAssignment,
                recommendationType = recommendationType
            )
        }
        ProductContainerCard(
            productAssignment = productAssignment,
            warehouses = uiState.value.warehouses,
            viewModel = viewModel,
            batchItemUiStates = uiState.value.batchItemUiStates,
            onRecommendationClick = onRecommendationRequested
        )
    }
}
