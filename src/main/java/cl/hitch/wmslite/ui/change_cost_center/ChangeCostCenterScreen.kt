/*
 * Compose UI for choosing a cost center for a document. The entry screen builds a Scaffold whose
 * top bar, bottom bar and body all take the view model, and only the bottom bar gets the callback
 * that continues to the assignment step. ScreenContent shows the document's target cost center,
 * the current selection and a hint above a scrollable list. A tap forwards the chosen code to the
 * caller and sets the hint. The selection shown comes only from the state passed in.
 */
package cl.hitch.wmslite.ui.change_cost_center

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cl.hitch.wmslite.model.CostCenter

@Composable
fun ChangeCostCenterScreen(
    goCostCenterAssignment: (String) -> Unit,
    goBack: () -> Unit,
    viewModel: ChangeCostCenterViewModel,
){
    // Read once per composition and handed to the bottom bar and the body, so both render from the
    // same state object.
    val uiState = viewModel.uiState
    // Remembered so it survives recomposition; the same instance is given to the Scaffold and to
    // the body.
    val scaffoldState = rememberScaffoldState()

    Surface(color = MaterialTheme.colors.background) {
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = { ChangeCostCenterTopBar(viewModel, goBack) },
            bottomBar = { ChangeCostCenterBottomBar(uiState, viewModel, goCostCenterAssignment)},
            snackbarHost = { SnackbarHost(it) },
            content = { innerPadding ->
                ChangeCostCenterContent(uiState, scaffoldState, viewModel)
            },
        )
    }
}

@Composable
internal fun ScreenContent(
    state: ChangeCostCenterViewState,
    onCostCenterSelected: (String) -> Unit
) {
    // Local to this composable and empty at start, so the hint row renders blank until the first
    // tap; plain remember loses it when the composable leaves the composition.
    var costCentersMsg by remember {
        mutableStateOf("")
    }
    Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top){
        // Weights 3 and 8 split the column's height between header and list, so the header gets
        // 3/11, about 27 percent.
        Box(modifier = Modifier.weight(3f), contentAlignment = Alignment.TopStart){
            Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top){
                Spacer(modifier = Modifier.height(10.dp))
                // The header line appears only when a document is loaded, but the spacers around
                // it always render, so the gaps stay.
                state.document?.let { document ->
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top){
                        Text(
                            text = "Centro de Costo documento: ${document.targetCostCenter}",
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center
                        )
                    }
                }
                Spacer(modifier = Modifier.height(10.dp))
                // Shown only after a selection exists in the state, not when the hint is set.
                state.costCenterSelected?.let { costCenterSelected ->
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top){
                        Text(
                            text = "Centro de Costo seleccionado: $costCenterSelected",
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center
                        )
                    }
                }

                Spacer(modifier = Modifier.height(10.dp))
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top){
                    Text(
                        text = costCentersMsg,
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                }
            }

        }

        Box(modifier = Modifier
            .weight(8f)
            .padding(6.dp)
            .fillMaxSize(), contentAlignment = Alignment.TopStart){
            // Null list and null selection become an empty list and an empty string, so the list
            // always gets non-null values.
            val costCenters = state.costCenters.orEmpty()
            val costCenterSelected = state.costCenterSelected.orEmpty()
            // Keyed on the callback, so the wrapper is rebuilt only when the caller passes a
            // different function.
            val onCostCenterSelectedHandler = remember(onCostCenterSelected) {
                { costCenter: String ->
                    onCostCenterSelected(costCenter)
                    // The selection is forwarded first, then the hint is set; nothing in this file
                    // clears the hint afterwards.
                    costCentersMsg = "Pulsa continuar en la barra inferior para confirmar el Centro de costos"}
            }
            CostCentersList(
                costCenters = costCenters,
                costCenterSelected = costCenterSelected,
                onCostCenterSelected = onCostCenterSelectedHandler
            )
        }
    }
}

/**
 * Renders one CostCenterRow per entry; every row gets the same selected code and callback.
 */
@Composable
private fun CostCentersList(
    costCenters: List<CostCenter>,
    costCenterSelected: String,
    onCostCenterSelected: (String) -> Unit
) {
    LazyColumn(Modifier.fillMaxWidth()) {
        // The index is ignored and no key is given, so items are tracked by position.
        itemsIndexed(costCenters) { _, costCenter ->
            CostCenterRow(
                costCenter = costCenter,
                costCenterSelected = costCenterSelected,
                onCostCenterSelected = onCostCenterSelected
            )
        }
    }
}
