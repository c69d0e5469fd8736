/*
 * Handles a recommendation request for one batch of a product. It stores the chosen scan type in
 * shared state, then navigates with the item code, the batch and a warehouse.
 */
package cl.hitch.wmslite.ui.location_assignment_2

import androidx.compose.runtime.MutableState

/**
 *  RECOMMENDATION TYPE SELECTOR: GUARDA EL TIPO Y NAVEGA A LAS RECOMENDACIONES
 */
internal class RecommendationTypeSelector(
    private val goToRecommendations: (itemCode: String, batch: String, warehouse: String) -> Unit,
    private val productAssignment: ProductLocationAssignment2,
    private val recommendationType: MutableState<LocationScanType?>
) : Function2<BatchSerieLocationAssignment2, LocationScanType, Unit> {

    override fun invoke(batch: BatchSerieLocationAssignment2, type: LocationScanType) {
        recommendationType.value = type
        // FROM picks the batch's origin warehouse; any other type picks its destination.
        val wh = if (type == LocationScanType.FROM) batch.warehouseOrigin else batch.warehouseDestination
        goToRecommendations(productAssignment.itemCode, batch.batchSerie, wh)
    }
}
