/*
 * Shows a warehouse-change screen. It lists the warehouses from the view model's state as radio
 * rows, and a tap on a row passes that name to viewModel.setWarehouseSelected. While loading, a
 * spinner replaces the list, and any error text in the state is shown in a snackbar. The bottom
 * bar's Continue button resets the view model and hands the chosen warehouse to
 * goWarehouseAssignment. The top-bar back icon resets the view model before goBack, while the
 * system back button only calls goBack.
 */
package cl.hitch.wmslite.ui.change_warehouse

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.BottomAppBar
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Wires the scaffold together and passes the same uiState snapshot to the bottom bar and the
 * content, so both judge the selection from one state value.
 */
@Composable
fun ChangeWarehouseScreen(
    goWarehouseAssignment: (String) -> Unit,
    goBack: () -> Unit,
    viewModel: ChangeWarehouseViewModel
) {
    val uiState = viewModel.uiState

    val scaffoldState = rememberScaffoldState()
    // Always enabled, so the system back gesture is handled here and calls goBack directly,
    // without the resetState call that the top-bar icon makes.
    BackHandler(true) { goBack() }

    Surface(color = MaterialTheme.colors.background) {
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = { TopBar(viewModel, goBack = goBack) },
            bottomBar = {
                BottomBar(
                    viewModel = viewModel,
                    goWarehouseAssignment,
                    uiState
                )
            },
            snackbarHost = { SnackbarHost(it) },
            content = { padding ->
                ScaffoldContent(
                    uiState,
                    scaffoldState,
                    viewModel,
                    padding
                )
            }
        )
    }
}

/**
 * The top part shows the document's target warehouse, the current selection and a hint message.
 * The list below reports taps through onWarehouseSelected.
 */
@Composable
internal fun ScreenContent(
    state: ChangeWarehouseViewState,
    onWarehouseSelected: (warehouse: String) -> Unit
) {
    // Held with remember inside this composable, so the hint starts empty and is lost whenever
    // ScreenContent leaves composition, for example while the spinner is shown.
    var message by remember { mutableStateOf("") }

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The weights 3f and 8f split the column's height 3:11 for the header and 8:11 for the
        // list.
        Box(modifier = Modifier.weight(3f)) {
            Column { // document
                Spacer(modifier = Modifier.height(10.dp))
                state.document?.let { body ->
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            "Bodega documento: ${body.targetWarehouse}",
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center
                        )
                    }
                }
                Spacer(modifier = Modifier.height(10.dp))
                state.warehouseSelected?.let { warehouseSelected ->
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {

                        Text(
                            "Bodega seleccionada: $warehouseSelected",
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center
                        )
                    }
                }

                Spacer(modifier = Modifier.height(10.dp))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        message,
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }

        Box(modifier = Modifier
            .weight(8f)
            .padding(6.dp)
            .fillMaxSize()) {
            // A null list renders as an empty list, and a null selection is passed as an empty
            // string to compare against.
            WarehouseList(state.warehouses ?: listOf(), state.warehouseSelected ?: "") {
                onWarehouseSelected(it)
                // Set after the view model is told, so the hint appears from the first selection
                // on and stays for every later one.
                message = "Pulsa continuar en la barra inferior para confirmar la ubicacion"
            }
        }
    }
}

@Composable
private fun WarehouseList(
    warehouses: List<String>,
    warehouseSelected: String,
    onWarehouseSelected: (warehouse: String) -> Unit,
) {
    LazyColumn(modifier = Modifier.fillMaxWidth()) {
        // The item value is ignored and each row re-reads warehouses[index]. No key is given, so
        // rows are tracked by position.
        itemsIndexed(warehouses) { index, _ ->
            WarehouseItem(index, warehouses, warehouseSelected, onWarehouseSelected)
        }
    }
}

@Composable
private fun TopBar(viewModel: ChangeWarehouseViewModel, goBack: () -> Unit) {
    // The back arrow sits in actions, so it appears at the trailing end of the bar rather than as
    // the navigation icon.
    TopAppBar(
        title = { Text(text = "Cambiar bodega") },
        actions = {
            IconButton(onClick = {
                viewModel.resetState()
                goBack()
            }) {
                Icon(Icons.Filled.ArrowBack, "Back")
            }
        }
    )
}

@Composable
private fun BottomBar(
    viewModel: ChangeWarehouseViewModel,
    goWarehouseAssignment: (String) -> Unit,
    uiState: ChangeWarehouseViewState
) {
    // The selected name is copied into a local before resetState runs, so goWarehouseAssignment
    // receives the value this uiState held when the button was pressed.
    BottomAppBar {
        // Continuar solo con una bodega seleccionada
        TextButton(
            enabled = uiState.warehouseSelected != null,
            onClick = {
                val warehouse = uiState.warehouseSelected!!
                viewModel.resetState()
                goWarehouseAssignment(warehouse)
            }
        ) {
            Text(text = "Continuar")
        }
    }
}

@Composable
private fun ScaffoldContent(
    uiState: ChangeWarehouseViewState,
    scaffoldState: ScaffoldState,
    viewModel: ChangeWarehouseViewModel,
    padding: PaddingValues
) {
    // Keyed on the error text, so each distinct message starts one snackbar, and a new message
    // cancels the pending one. The same text stays on screen across recompositions and is not
    // shown again.
    uiState.error?.let { error ->
        LaunchedEffect(error) { scaffoldState.snackbarHostState.showSnackbar(error) }
    }
    Box(modifier = Modifier.padding(padding).fillMaxSize()) {
        if (uiState.isLoading) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        } else {
            // Content is swapped out entirely while loading rather than overlaid, which is why the
            // hint message resets afterwards.
            ScreenContent(uiState) { viewModel.setWarehouseSelected(it) }
        }
    }
}

@Composable
private fun WarehouseItem(
    index: Int,
    warehouses: List<String>,
    warehouseSelected: String,
    onWarehouseSelected: (warehouse: String) -> Unit,
) {
    // The row and the radio button both call the same callback, so a tap anywhere on the line
    // selects that warehouse.
    val warehouse = warehouses[index]
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onWarehouseSelected(warehouse) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Selection is plain string equality. If "B02" is selected, only rows whose text is "B02"
        // show as checked, and duplicate names would all be checked.
        RadioButton(
            selected = warehouse == warehouseSelected,
            onClick = { onWarehouseSelected(warehouse) }
        )
        Text(text = warehouse)
    }
    // A divider follows every row, including the last one.
    Divider(modifier = Modifier.fillMaxWidth())
}
