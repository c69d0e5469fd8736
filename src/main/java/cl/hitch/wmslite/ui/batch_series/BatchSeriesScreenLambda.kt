/*
 * Renders the batch series screen body from a BatchSeriesViewState and routes user actions back to
 * BatchSeriesViewModel or to a navigation callback. The state, the callback, the scaffold state
 * and the view model are captured when the object is built, and the composable invoke lays them
 * out inside a Box padded at the bottom. Product content appears only for a non-empty product
 * list, while the progress indicator and both snackbar helpers are always composed.
 */
package cl.hitch.wmslite.ui.batch_series

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cl.hitch.wmslite.ui.components.IfErrorShowSnackbar
import cl.hitch.wmslite.ui.components.IfOfflineShowSnackbar
import cl.hitch.wmslite.ui.components.ShowProgressIndicator

class BatchSeriesScreenLambda(private val uiState: BatchSeriesViewState,
                              private val goBatchSeriesSelection: (String, String, Int) -> Unit,
                              private val scaffoldState: ScaffoldState,
                              private val viewModel: BatchSeriesViewModel) {
    @Composable
    operator fun invoke(it: PaddingValues) {
        Box(
            modifier = Modifier.padding(bottom = 48.dp),
            contentAlignment = Alignment.TopStart
        ) {

            ShowProgressIndicator(uiState.isLoading)

            uiState.products?.let {

                // A null list and an empty list both render no product content, which leaves only
                // the indicator and the snackbars.
                if (it.isNotEmpty()) {

                    // This lambda is rebuilt on every recomposition, unlike selectPlan, and passes
                    // code, quantity and name to the view model in that order.
                    val selectProduct = { code: String, quantity: Int, name: String ->
                        viewModel.selectProduct(code, quantity, name)
                    }
                    // Recreated only when the navigation callback changes
                    val selectPlan = remember(goBatchSeriesSelection) {
                        { first: String, second: String, third: Int ->
                            goBatchSeriesSelection(first, second, third)
                        }
                    }

                    // The refresh action hands its single argument straight to viewModel.refresh.
                    ScreenContent(
                        uiState = uiState,
                        onSelect = selectProduct,
                        onPlanSelect = selectPlan,
                        onRefresh = { value -> viewModel.refresh(value) }
                    )
                }

            }

            IfErrorShowSnackbar(
                scaffoldState = scaffoldState,
                errorMessage = uiState.error
            )

            IfOfflineShowSnackbar(scaffoldState = scaffoldState)

        }
    }
}
