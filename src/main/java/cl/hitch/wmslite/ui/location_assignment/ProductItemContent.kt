/*
 * Renders one lazy-list row by passing the product assignment at the given index, the current
 * warehouses, batch UI states and view model to ProductContainerCard. Both lists are read from the
 * state on each call, so changes to that state recompose the row.
 */
package cl.hitch.wmslite.ui.location_assignment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import cl.hitch.wmslite.model.Warehouse

private class ProductItemContent(
	private val items: List<*>,
	private val viewModel: LocationAssignmentViewModel,
	private val goToRecommendations: (
		String?,
		String?,
		String?
	) -> Unit,
	private val uiStateDelegate: State<LocationAssignmentViewState>,
) : @Composable (LazyItemScope, Int) -> Unit {

	@Composable
	override fun invoke(
		lazyItemScope: LazyItemScope,
		index: Int,
	) {
		// Throws ClassCastException if the list holds any other type.
		val assignment = items[index] as ProductLocationAssignment
		val warehouses: List<Warehouse> = uiStateDelegate.value.warehouses
		val model = viewModel
		val batchItemUiStates = uiStateDelegate.value.batchItemUiStates
		// Remembered per assignment, so a batch click forwards the product's itemCode together
		// with the batch's batchSerie and warehouse without building a new lambda on each
		// recomposition.
		val function = remember(goToRecommendations, assignment) {
			{ batch: BatchSerieLocationAssignment ->
				goToRecommendations(assignment.itemCode, batch.batchSerie, batch.warehouse)
			}
		}
		
		ProductContainerCard(assignment, warehouses, model, batchItemUiStates, function)
	}
}
