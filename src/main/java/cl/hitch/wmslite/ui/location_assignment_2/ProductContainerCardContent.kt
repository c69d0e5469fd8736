/*
 * Renders one product's batch series as a padded column of cards, drawn inside an animated
 * visibility slot. For each batch serie, it looks up that batch's UI state in the shared map,
 * falling back to a default BatchItemUiState2 when no entry exists. Location and quantity edits go
 * to the view model tagged with the product's item code and the batch serie. Recommendation clicks
 * go to the constructor callback together with the batch serie.
 */
package cl.hitch.wmslite.ui.location_assignment_2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cl.hitch.wmslite.model.Warehouse

/**
 * Fits the content slot of AnimatedVisibility, whose scope the caller passes to invoke.
 */
internal class ProductContainerCardContent(
    private val productAssignment: ProductLocationAssignment2,
    private val batchItemUiStates: Map<String, BatchItemUiState2>,
    private val viewModel: LocationAssignmentViewModel2,
    private val warehouses: List<Warehouse>,
    private val onRecommendationClick: (
        BatchSerieLocationAssignment2,
        LocationScanType
    ) -> Unit,
    ) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(visibilityScope: AnimatedVisibilityScope) {
        Column(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // The divider and gap are drawn even when batchSeries is empty, so an empty product
            // still shows a separator.
            HorizontalDivider()
            Spacer(modifier = Modifier.height(16.dp))
            // Cards appear in the order of batchSeries. A missing map entry yields a fresh default
            // state each recomposition rather than storing one.
            productAssignment.batchSeries.forEach { batchSerie ->
                // UI state is keyed by "itemCode|batchSerie"
                val itemUiState = batchItemUiStates["${productAssignment.itemCode}|${batchSerie.batchSerie}"]
                    ?: BatchItemUiState2()

                // Each lambda captures its own batchSerie, so an edit in one card updates only
                // that batch's state.
                BatchItemCard(
                    productAssignment = productAssignment,
                    batchAssignment = batchSerie,
                    viewModel = viewModel,
                    warehouses = warehouses,
                    uiState = itemUiState,
                    onFromLocationChange = { value ->
                        viewModel.onFromLocationChange(productAssignment.itemCode, batchSerie.batchSerie, value)
                    },
                    onToLocationChange = { value ->
                        viewModel.onToLocationChange(productAssignment.itemCode, batchSerie.batchSerie, value)
                    },
                    onQuantityChange = { value ->
                        viewModel.onQuantityChange(productAssignment.itemCode, batchSerie.batchSerie, value)
                    },
                    onRecommendationClick = { targetField ->
                        onRecommendationClick(batchSerie, targetField)
                    }
                )
                // The gap follows every card, the last included, so the column ends with 8dp of
                // space before its bottom padding.
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }
}
