/*
 * Builds the location recommendation selection screen from the view model's UI state. A scaffold
 * holds a top bar, a snackbar host, a content area and a bottom bar that receives all three
 * navigation callbacks and a coroutine scope. ScreenContent draws a lazy list in which each
 * product model in workProductsRecommendation gets a header followed by one row per
 * recommendation. Two helpers derive a product's displayed quantity and a batch or serial label
 * from its management flags.
 */
package cl.hitch.wmslite.ui.location_recommendation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Surface
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cl.hitch.wmslite.model.Product

@Composable
fun LocationRecommendationSelectionScreen(
    goBack: () -> Unit,
    goInventory: () -> Unit,
    goManual: (String, String, String) -> Unit,
    viewModel: LocationRecommendationSelectionViewModel
) {
    // The state is read once here, and the same value goes to both the bottom bar and the content.
    val uiState = viewModel.uiState
    val scaffoldState = rememberScaffoldState()
    // Coroutines launched in this scope are cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    Surface(color = MaterialTheme.colors.background) {
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = {
                SelectionTopBar()
            },
            bottomBar = {
                SelectionBottomBar(coroutineScope, viewModel, goInventory, goBack, goManual, uiState)
            },
            snackbarHost = {
                SnackbarHost(it)
            },
            content = { innerPadding ->
                SelectionContent(innerPadding, uiState, scaffoldState, viewModel)
            }
        )
    }
}

@Composable
private fun ScreenContent(
    wmsUiState: LocationRecommendationSelectionViewState,
    toggleSelectedValue: (String, Int) -> Unit,
    toggleQuantityValue: (String, Int) -> Unit
) {
    Box(
        modifier = Modifier
            .padding(6.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        LazyColumn {

            // When workProductsRecommendation is null, no items are emitted and the list stays
            // empty.
            wmsUiState.workProductsRecommendation?.run {
                forEach { (model, recommendations) ->

                    item {
                        ProductGroupHeader(wmsUiState, model)
                    }

                    // A group with no recommendations still emits an empty item after its header.
                    if (recommendations.isEmpty()) {
                        item {

                        }
                    } else {
                        // Only the index is used, because RecommendationItem receives the whole
                        // list and looks up its entry by position.
                        itemsIndexed(recommendations) { index, _ ->

                            RecommendationItem(
                                    recommendations = recommendations,
                                    model = model,
                                    wmsUiState = wmsUiState,
                                    toggleSelectedValue = toggleSelectedValue,
                                    index = index
                            )

                        }
                        // An empty trailing item follows each non-empty group.
                        item {
                        }

                    }
                }
            }

        }
    }
}

// Products without batch/serie control, and transfers, count the read stock.
fun productQuantity(product: Product): Int = when {
    // Branch order matters: a batch-controlled product with documentType "transferencia",
    // stockRead 3 and batchSerieQuantity 7 returns 3, and with any other type it returns 7.
    product.manageBatch == 0 && product.manageSerie == 0 -> product.stockRead
    product.documentType == "transferencia" -> product.stockRead
    else -> product.batchSerieQuantity
}

fun productBatchSerieLabel(product: Product): String = when {
    // Only manageSerie == 1 gives a serial label; any other value gives a batch label, so
    // batchSerieNumber "A1" with manageSerie 0 shows "Lote: A1".
    product.manageSerie == 1 -> "Serie: ${product.batchSerieNumber}"
    else -> "Lote: ${product.batchSerieNumber}"
}
