/*
 * Builds the location selection screen as a scaffold whose body is drawn from the view model's
 * uiState and whose bottom bar offers save or cancel, both ending in goInventory. Both actions are
 * callable objects that hold the view model and the navigation callback, and the save action runs
 * on this screen's coroutine scope. Helpers below pick a product's displayed quantity and its
 * batch or serial label.
 */
package cl.hitch.wmslite.ui.location_selection

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Surface
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cl.hitch.wmslite.model.Product
import kotlinx.coroutines.CoroutineScope

@Composable
fun LocationSelectionScreen(
    goInventory: () -> Unit,
    viewModel: LocationSelectionViewModel,
) {
    val uiState = viewModel.uiState
    val scaffoldState: ScaffoldState = rememberScaffoldState()
    // This scope is tied to the composition, so a save launched from it is cancelled if the screen
    // leaves composition.
    val scope: CoroutineScope = rememberCoroutineScope()

    // System back navigates without saving or calling resetState, unlike the cancel button.
    BackHandler(onBack = { goInventory() })

    Surface(color = MaterialTheme.colors.background) {
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = topBar,
            bottomBar = {
                LocationSelectionBottomBar(
                    onSave = SaveAndExit(scope, viewModel, goInventory),
                    onCancel = ResetAndExit(viewModel, goInventory)
                )
            },
            snackbarHost = { SnackbarHost(it) },
            content = { ScreenBody(uiState, scaffoldState, viewModel) }
        )
    }
}

@Composable
private fun ScreenContent(
    state: LocationSelectionViewState,
    toggleSelectedValue: (Int) -> Unit,
    toggleQuantityValue: (Int, Int) -> Unit
) {
    val modifier = Modifier.padding(6.dp).fillMaxWidth()
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        LazyColumn {
            // A null product list renders as an empty list.
            val products: List<Product> = state.workProducts ?: emptyList()

            itemsIndexed(products) { index, product ->
                ProductItem(
                    index,
                    product,
                    state,
                    toggleSelectedValue,
                    toggleQuantityValue
                )
            }
        }
    }
}

// Transfers and products without batch or serial management count the read stock
fun productQuantity(product: Product): Int {
    var quantity: Int = product.stockRead
    if (product.manageBatch != 0 || product.manageSerie != 0){
        quantity = product.batchSerieQuantity
    }
    // This check runs last, so it overrides batch or serial handling: with stockRead 5,
    // batchSerieQuantity 2 and manageBatch 1, a non-transfer returns 2 and a transfer returns 5.
    if (product.documentType == "transferencia"){
        quantity = product.stockRead
    }
    return quantity
}
fun productBatchSerieLabel(product: Product): String {
    var title = "Lote: ${product.batchSerieNumber}"
    // Only manageSerie equal to 1 selects the serial prefix, and any other value keeps the batch
    // prefix.
    if (product.manageSerie == 1) {
        title = "Serie: ${product.batchSerieNumber}"
    }
    return title
}
