/*
 * Lets the user pick an origin and a target warehouse from one shared list and confirm the pair.
 * The view model's uiState feeds every part of the screen: the two searchable list sections, the
 * progress indicator, the error snackbar and the bottom bar's confirm button. User edits go back
 * only through view-model callbacks for search changes and selections, so these composables keep
 * no selection state of their own. Only the coroutine scope and the SnackbarHostState are
 * remembered here, and the confirm button launches finishSelectionAndReset in that scope.
 */
package cl.hitch.wmslite.ui.warehouses_selection

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import cl.hitch.wmslite.model.ModuleType
import cl.hitch.wmslite.model.Warehouse
import cl.hitch.wmslite.ui.components.IfErrorShowSnackbar
import cl.hitch.wmslite.ui.components.ShowProgressIndicator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun WarehousesSelectionScreen(
    goBack: (moduleType: ModuleType) -> Unit,
    viewModel: WarehousesSelectionViewModel,
) {

    // Every child below gets this same uiState value, so the lists, the indicator, the snackbar
    // and the button's enabled check agree within one composition.
    val uiState = viewModel.uiState
    // The scope is tied to this composable's lifetime, so a confirm coroutine launched from the
    // bottom bar is cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()
    // remember keeps one SnackbarHostState across recompositions, so the host in the Scaffold and
    // IfErrorShowSnackbar in the content always share the same instance.
    val snackbarHostState = remember { SnackbarHostState() }


    // System back always returns with ModuleType.Transfer, whatever has been selected, and does
    // not call finishSelectionAndReset.
    BackHandler {
        goBack(ModuleType.Transfer)
    }


    // A surface container using the 'background' color from the theme
    Surface(
        color = MaterialTheme.colorScheme.background) {
        Scaffold(
            topBar = {
                WarehousesSelectionTopBar(viewModel, goBack)
            },
            bottomBar = {
                WarehousesSelectionBottomBar(uiState, viewModel, scope, goBack)
            },
            snackbarHost = {
                WarehousesSelectionSnackbarHost(snackbarHostState)
            }
        ) { innerPadding ->
            WarehousesSelectionContent(uiState, viewModel, snackbarHostState ,innerPadding)
        }
    }

}

@Composable
private fun ScreenContent(
    state: WarehousesSelectionViewState, viewModel: WarehousesSelectionViewModel
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Both sections get weight 1f, so they split the column's height equally and each list
        // scrolls inside its own half.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            WarehouseListSection(
                title = "Bodega de origen",
                value = state.warehouseOrigin,
                search = state.warehouseOriginSearch,
                onSearchChanged = viewModel::onOriginSearchChanged,
                warehouses = state.warehouses ?: emptyList(),
                onValueChange = viewModel::setWarehouseOrigin
            )
        }
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            // This section uses the same list and layout as the origin section; only the title,
            // the state fields and the callbacks differ.
            WarehouseListSection(
                title = "Bodega de destino",
                value = state.warehouseTarget,
                search = state.warehouseTargetSearch,
                onSearchChanged = viewModel::onTargetSearchChanged,
                warehouses = state.warehouses ?: emptyList(),
                onValueChange = viewModel::setWarehouseTarget
            )
        }
    }
}

@Composable
private fun WarehouseListSection(
    title: String,
    value: String?,
    search: String,
    onSearchChanged: (String) -> Unit,
    warehouses: List<Warehouse>,
    onValueChange: (String) -> Unit
) {

    // Only the first five warehouses matching the search by name or code are shown
    val filteredItems = remember(warehouses, search) {
        // The match is a case-insensitive substring test on name or code. An empty search matches
        // every warehouse, so the first five of the list appear. Because the keys are warehouses
        // and search, the filter is only recomputed when one of them changes.
        warehouses
            .filter {
                it.name.contains(search, ignoreCase = true) ||
                        it.code.contains(search, ignoreCase = true)
            }
            .take(5)
    }
    Column(modifier = Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // A null value shows as "--". A value such as "B01" gives "Bodega de origen: B01" in bold
        // blue, while an empty value keeps the default style.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            text = "$title: ${value ?: "--"}",
            style = MaterialTheme.typography.titleMedium,
            color = if (!value.isNullOrEmpty()) Color.Blue else Color.Unspecified,
            fontWeight = if (!value.isNullOrEmpty()) FontWeight.Bold else null
        )

        OutlinedTextField(
            value = search,
            onValueChange = onSearchChanged,
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            label = { WarehouseSearchLabel() },
            leadingIcon = { WarehouseSearchIcon() },
        )

        Spacer(Modifier.height(8.dp))

        // Only the filtered items are passed in, so at most five rows are laid out.
        LazyColumn(modifier = Modifier
            .fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            warehouseItems(
                warehouses = filteredItems,
                selectedWarehouse = value,
                onWarehouseSelected = onValueChange
            )
        }
    }
}

@Composable
private fun WarehousesSelectionBottomBar(
    uiState: WarehousesSelectionViewState,
    viewModel: WarehousesSelectionViewModel,
    scope: CoroutineScope,
    goBack: (ModuleType) -> Unit,
) {
    BottomAppBar {
        // Se confirma solo con ambas bodegas elegidas
        TextButton(
            onClick = { scope.launch { finishSelectionAndReset(viewModel, goBack) } },
            enabled = uiState.warehouseOrigin != null && uiState.warehouseTarget != null
        ) {
            Text(text = "Confirmar")
        }
    }
}

@Composable
private fun WarehousesSelectionSnackbarHost(snackbarHostState: SnackbarHostState) {
    SnackbarHost(hostState = snackbarHostState)
}

@Composable
private fun WarehousesSelectionContent(
    uiState: WarehousesSelectionViewState,
    viewModel: WarehousesSelectionViewModel,
    snackbarHostState: SnackbarHostState,
    innerPadding: PaddingValues,
) {
    // The Box stacks the indicator, the lists and the snackbar trigger in the same padded area, so
    // the content stays clear of the top and bottom bars.
    Box(modifier = Modifier.padding(innerPadding), contentAlignment = Alignment.TopStart) {
        ShowProgressIndicator(uiState.isLoading)
        ScreenContent(uiState, viewModel)
        IfErrorShowSnackbar(snackbarHostState, message = uiState.error)
    }
}

@Composable
private fun WarehouseSearchLabel() {
    Text(text = "Buscar bodega")
}

@Composable
private fun WarehouseSearchIcon() {
    // A null contentDescription marks the icon as decorative, since the field's label already
    // names the search.
    Icon(Icons.Default.Search, contentDescription = null)
}
