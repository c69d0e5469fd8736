/*
 * Lays out one product's batch or serie assignments as a padded column of cards under a divider,
 * for use as animated content. For each batch serie it looks up that entry's UI state and wraps
 * the view model's edit handlers and the caller's recommendation handler in remembered lambdas
 * bound to that entry. State is only read here; edits flow back through the view model.
 */
package cl.hitch.wmslite.ui.location_assignment

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cl.hitch.wmslite.model.Warehouse

/**
 * Implements a composable function of AnimatedVisibilityScope, so an instance can serve as
 * animated content. Invoke receives that scope as its argument.
 */
internal class ProductContainerBatchesContent(
    private val productAssignment: ProductLocationAssignment,
    private val batchItemUiStates: Map<String, BatchItemUiState>,
    private val viewModel: LocationAssignmentViewModel,
    private val warehouses: List<Warehouse>,
    private val onRecommendationClick: (BatchSerieLocationAssignment) -> Unit,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        with(scope) {
            Column(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                HorizontalDivider()
                Spacer(Modifier.height(16.dp))
                // Cards follow the order of batchSeries; an empty list leaves only the divider and
                // spacer. A missing map key falls back to a default BatchItemUiState, so item "A1"
                // with serie "L7" reads key "A1|L7" or gets defaults.
                productAssignment.batchSeries.forEach { batchSeriesAssignment ->
                    // UI state is keyed by "itemCode|batchSerie"
                    val uiState = batchItemUiStates["${productAssignment.itemCode}|${batchSeriesAssignment.batchSerie}"] ?: BatchItemUiState()
                    // Keying remember on these three values keeps the same lambda across
                    // recompositions and rebuilds it when any of them changes, so it never calls
                    // the view model with a stale item code or batch serie.
                    val onLocationChange = remember(viewModel, productAssignment, batchSeriesAssignment) { { newLoc: String -> viewModel.onBatchItemLocationChange(productAssignment.itemCode, batchSeriesAssignment.batchSerie, newLoc) } }
                    // Uses the same keys as the location handler and passes the typed text on as a
                    // String without parsing it.
                    val onQuantityChange = remember(viewModel, productAssignment, batchSeriesAssignment) { { newQty: String -> viewModel.onBatchItemQuantityChange(productAssignment.itemCode, batchSeriesAssignment.batchSerie, newQty) } }
                    // Keyed on onRecommendationClick too, so a new handler from the caller
                    // replaces the captured one.
                    val onRecommendation = remember(onRecommendationClick, batchSeriesAssignment) { { onRecommendationClick(batchSeriesAssignment) } }
                    BatchItemCard(
                        productAssignment = productAssignment,
                        batchAssignment = batchSeriesAssignment,
                        viewModel = viewModel,
                        warehouses = warehouses,
                        uiState = uiState,
                        onLocationChange = onLocationChange,
                        onQuantityChange = onQuantityChange,
                        onRecommendationClick = onRecommendation
                    )
                }
            }
        }
    }
}
