/*
 * Compose screen for assigning storage locations to the products and batches of a transfer. It
 * collects the view model's state, then filters and sorts the product list locally by search text
 * and completion filter, and renders one expandable card per product through ItemContent. Batch
 * cards and the multi-assignment dialog each keep their own scanner state and open
 * ScannerBottomSheet to fill a From or To location. A recommendation picked on another destination
 * comes back as JSON in the back-stack entry's savedStateHandle and is applied together with the
 * remembered recommendationType, which says which field asked for it.
 */
package cl.hitch.wmslite.ui.location_assignment_2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import cl.hitch.wmslite.R
import cl.hitch.wmslite.model.LocationRecommendation
import cl.hitch.wmslite.model.Warehouse
import cl.hitch.wmslite.repository.ActiveScanner
import cl.hitch.wmslite.ui.components.ScannerBottomSheet
import cl.hitch.wmslite.ui.location_assignment.EmptyContent
import cl.hitch.wmslite.ui.location_assignment.LocationAssignmentFilter
import cl.hitch.wmslite.ui.location_assignment.FilterDialog
import com.google.gson.Gson

/**
 * Root screen: owns the toggles for search, filter and multi-assignment, and the recommendation
 * round trip; product edits go through the view model.
 */
@Composable
fun LocationAssignmentScreen2(
    goBack: () -> Unit,
    goToRecommendations: (transferNumber: String, warehouseOrigin: String, warehouseDst: String) -> Unit,
    viewModel: LocationAssignmentViewModel2,
    navController: NavController
) {
    // The State holder is kept apart from the delegated value because ItemContent receives the
    // State object itself and reads it lazily.
    val uiStateHolder = viewModel.uiState.collectAsStateWithLifecycle()
    val uiState by uiStateHolder
    val coroutineScope = rememberCoroutineScope()
    var showSearch by remember { mutableStateOf(false) }
    var showFilterDialog by remember { mutableStateOf(false) }
    var showMultiAssignDialog by remember { mutableStateOf(false) }
    // Uses rememberSaveable so the pending FROM/TO choice is restored with this entry's saved
    // state after navigating to recommendations and back; null means no recommendation is pending.
    val recommendationType = rememberSaveable { mutableStateOf<LocationScanType?>(null) }
    val backStackEntry by navController.currentBackStackEntryAsState()

    // El LaunchedEffect se relanza si cambia la entrada de la pila de navegación.
    LaunchedEffect(backStackEntry) {
        // Reads the result left under "selected_recommendation" by the recommendations
        // destination; it is null on a normal first entry.
        val recommendationJson = backStackEntry?.savedStateHandle?.get<String>("selected_recommendation")
        val type = recommendationType.value
        // A result is applied only when a scan type is also pending, because applyRecommendation
        // needs to know which location the recommendation fills.
        if (recommendationJson != null && type != null) {
            // Gson rebuilds the LocationRecommendation from the JSON string stored in the saved
            // state.
            val recommendation = Gson().fromJson(recommendationJson, LocationRecommendation::class.java)
            viewModel.applyRecommendation(recommendation, type)
            // Removing the key and resetting the type afterwards stops a later relaunch of this
            // effect for the same entry from applying the same recommendation twice.
            backStackEntry?.savedStateHandle?.remove<String>("selected_recommendation")
            recommendationType.value = null // Reseteamos el tipo de recomendación.
        }
    }


    // topBar toggles the local flags; bottomBar gets the coroutine scope remembered here, so
    // launched work follows this screen's composition.
    Scaffold(
        topBar = {
            LocationAssignmentScreen2Top(
                viewModel = viewModel,
                showMultiAssignDialog = showMultiAssignDialog,
                onShowMultiAssignDialogChange = { showMultiAssignDialog = it },
                showSearch = showSearch,
                onShowSearchChange = { showSearch = it },
                showFilterDialog = showFilterDialog,
                onShowFilterDialogChange = { showFilterDialog = it },
                uiState = uiState
            )
        },
        bottomBar = {
            BottomAppBar {
                // BottomBarContent receives goBack, the coroutine scope and the view model; it is
                // placed inside BottomAppBar's row scope.
                BottomBarContent(
                    goBack = goBack,
                    coroutineScope = coroutineScope,
                    viewModel = viewModel
                )
            }
        }
    ) { paddingValues ->
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)) {
            // Hiding the field does not clear uiState.searchQuery, so an old query keeps filtering
            // the list below while the field is hidden.
            if (showSearch) {
                TextField(
                    value = uiState.searchQuery,
                    onValueChange = { viewModel.onSearchQueryChange(it) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    label = { Text("Buscar") },
                    singleLine = true
                )
            }

            // Picking a filter both updates the view model and closes the dialog; dismissing
            // leaves the active filter unchanged.
            if (showFilterDialog) {
                FilterDialog(
                    onDismiss = { showFilterDialog = false },
                    onFilterSelected = { newFilter ->
                        viewModel.onFilterChange(newFilter)
                        showFilterDialog = false
                    }
                )
            }

            // The dialog leaves composition when closed, so every opening builds its item list
            // again from the current assignmentData.
            if (showMultiAssignDialog) {
                MultiAssignmentDialog2(
                    assignmentData = uiState.assignmentData,
                    onDismiss = { showMultiAssignDialog = false },
                    onConfirm = { assignments ->
                        viewModel.addMultipleTransferLocations(assignments)
                        showMultiAssignDialog = false
                    },
                    viewModel = viewModel
                )
            }

            // Blank query matches every product; otherwise a case-insensitive substring of
            // itemCode or name must match. Example: query "ab" matches itemCode "XAB1". The text
            // match and the filter must both hold.
            val searchedProducts = uiState.assignmentData.filter { product ->
                (uiState.searchQuery.isBlank() || product.itemCode.contains(uiState.searchQuery, ignoreCase = true) || product.name.contains(uiState.searchQuery, ignoreCase = true)) &&
                        when (uiState.activeFilter) {
                            LocationAssignmentFilter.All -> true
                            // Completed means assigned reaches required, for example 10/10 or
                            // 12/10; a product with 0 required and 0 assigned also counts as
                            // completed.
                            LocationAssignmentFilter.Completed -> product.assignedQuantity >= product.requiredQuantity
                            // Pending is the exact complement of Completed, for example 9/10, so
                            // every product falls in one of the two.
                            LocationAssignmentFilter.Pending -> product.assignedQuantity < product.requiredQuantity
                        }
            }
            // Plain String ordering on itemCode, so "A10" sorts before "A9"; products with equal
            // codes keep their filtered order.
            val finalProducts = searchedProducts.sortedWith(compareBy { it.itemCode })

            if (finalProducts.isEmpty()) {
                // The flag depends on whether the search field is visible or a filter is active,
                // not on whether the query text is blank.
                EmptyContent(isSearchVisible = showSearch || uiState.activeFilter != LocationAssignmentFilter.All)
            } else {
                // weight(1f) makes the list take the height left in the Column after the optional
                // search field.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // itemCode is the item key, and LazyColumn needs keys to be unique within the
                    // list; keyed items keep their remembered state, such as card expansion, when
                    // the list reorders.
                    items(
                        count = finalProducts.size,
                        key = { idx -> finalProducts[idx].itemCode }
                    ) { idx ->
                        ItemContent(
                            items = finalProducts,
                            viewModel = viewModel,
                            goToRecommendations = goToRecommendations,
                            uiState = uiStateHolder,
                            recommendationType = recommendationType
                        ).invoke(this, idx)
                    }
                }
            }

        }
    }
}

/**
 * Barra superior: buscar, filtrar y asignación múltiple de transferencia.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LocationAssignmentScreen2Top(
    viewModel: LocationAssignmentViewModel2,
    showMultiAssignDialog: Boolean,
    onShowMultiAssignDialogChange: (Boolean) -> Unit,
    showSearch: Boolean,
    onShowSearchChange: (Boolean) -> Unit,
    showFilterDialog: Boolean,
    onShowFilterDialogChange: (Boolean) -> Unit,
    uiState: LocationAssignmentViewState2
) {
    // Tint marks the active state: Search turns red while the field is shown, Filter turns red
    // while any filter other than All is active.
    TopAppBar(
        title = { Text("Asignar Ubicaciones") },
        actions = {
            IconButton(onClick = { onShowSearchChange(!showSearch) }) {
                Icon(Icons.Default.Search, contentDescription = "Buscar", tint = if (showSearch) Color.Red else LocalContentColor.current)
            }
            IconButton(onClick = { onShowFilterDialogChange(true) }) {
                Icon(Icons.Default.FilterList, contentDescription = "Filtrar", tint = if (uiState.activeFilter != LocationAssignmentFilter.All) Color.Red else LocalContentColor.current)
            }
            IconButton(onClick = { onShowMultiAssignDialogChange(true) }) {
                // This button only opens the dialog; the assignments are sent from the dialog's
                // onConfirm.
                Icon(Icons.Default.DoneAll, contentDescription = "Asignación Múltiple")
            }
        }
    )
}

/**
 * Expandable card for one product: the header shows code, name and completion, and the expanded
 * body is drawn by ProductContainerCardContent.
 */
@Composable
fun ProductContainerCard(
    productAssignment: ProductLocationAssignment2,
    warehouses: List<Warehouse>,
    viewModel: LocationAssignmentViewModel2,
    batchItemUiStates: Map<String, BatchItemUiState2>,
    onRecommendationClick: (BatchSerieLocationAssignment2, LocationScanType) -> Unit
) {
    // Plain remember, so expansion resets when the item leaves composition, for example after
    // scrolling out of the list.
    var isExpanded by remember { mutableStateOf(false) }
    // Same rule as the Completed filter: assigned at least required, for example 5/5 or 6/5.
    val isProductCompleted = productAssignment.assignedQuantity >= productAssignment.requiredQuantity

    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = if (isProductCompleted) BorderStroke(2.dp, Color(0xFF388E3C)) else null
    ) {
        Column {
            // Only the header column is clickable, so taps inside the expanded content do not
            // collapse the card.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { isExpanded = !isExpanded }
                    .padding(16.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(text = productAssignment.itemCode, style = MaterialTheme.typography.titleLarge)
                        Text(text = productAssignment.name, style = MaterialTheme.typography.bodyMedium, color = Color.Gray)
                    }
                    if (isProductCompleted) {
                        Icon(
                            imageVector = Icons.Default.CheckCircle,
                            contentDescription = "Completado",
                            modifier = Modifier.padding(start = 8.dp),
                            tint = Color(0xFF388E3C)
                        )
                    }
                    Icon(
                        imageVector = if (isExpanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                        contentDescription = if (isExpanded) "Contraer" else "Expandir"
                    )
                }

                // The assigned/required summary shows only while collapsed.
                if (!isExpanded) {
                    Spacer(modifier = Modifier.height(12.dp))

                    Text(
                        text = "Asignado: ${productAssignment.assignedQuantity} / ${productAssignment.requiredQuantity}",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodyMedium
                    )

                }

            }


            AnimatedVisibility(visible = isExpanded) {
                // ProductContainerCardContent returns a lambda over AnimatedVisibilityScope,
                // invoked here with this scope as receiver.
                ProductContainerCardContent(productAssignment, batchItemUiStates, viewModel, warehouses, onRecommendationClick)(this)

            }
        }
    }
}

/**
 * Card for one batch or serial of a product, which also owns the scanner sheet that fills its From
 * or To location.
 */
@Composable
fun BatchItemCard(
    productAssignment: ProductLocationAssignment2,
    batchAssignment: BatchSerieLocationAssignment2,
    viewModel: LocationAssignmentViewModel2,
    warehouses: List<Warehouse>,
    uiState: BatchItemUiState2,
    onFromLocationChange: (String) -> Unit,
    onToLocationChange: (String) -> Unit,
    onQuantityChange: (String) -> Unit,
    onRecommendationClick: (LocationScanType) -> Unit
) {
    val isBatchCompleted = batchAssignment.assignedQuantity >= batchAssignment.requiredQuantity
    // Fraction of the batch already assigned: 3 assigned of 4 required gives 0.75, and
    // over-assignment passes 1, so 5 of 4 gives 1.25.
    val progress = if (batchAssignment.requiredQuantity > 0) {
        batchAssignment.assignedQuantity.toFloat() / batchAssignment.requiredQuantity.toFloat()
    } else {
        // A required quantity of 0 gives 0 instead of a float division by zero.
        0f
    }

    // Codes of the warehouses whose manageBin is 0, rebuilt only when the warehouses argument
    // changes.
    val warehousesInput = remember(warehouses) {
        warehouses.filter {
            it.manageBin == 0
        }.map {
            it.code
        }.toSet()
    }
    // Permisos para validar From/To
    val canValidateOrigin = viewModel.canValidateWarehouse && batchAssignment.warehouseOrigin in warehousesInput
    // Same check for the destination warehouse, passed as isDestinationLocked.
    val canValidateDestination = viewModel.canValidateWarehouse && batchAssignment.warehouseDestination in warehousesInput

    // Estado local del escáner
    val scannerState = remember { mutableStateOf<ActiveScanner?>(null) }
    var activeScanner by scannerState
    val scanTypeState = remember { mutableStateOf<LocationScanType?>(null) }
    var scanType by scanTypeState
    val validWarehouseState = remember { mutableStateOf<String?>(null) }
    val validWarehouse by validWarehouseState

    // Card principal
    OutlinedCard(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // BatchItemCardContent returns a lambda over the card's ColumnScope, invoked with this as
        // receiver.
        BatchItemCardContent(
            batchAssignment = batchAssignment,
            progress = progress,
            isBatchCompleted = isBatchCompleted,
            uiState = uiState,
            viewModel = viewModel,
            onRecommendationClick = onRecommendationClick,
            isOriginLocked = canValidateOrigin,
            isDestinationLocked = canValidateDestination,
            onQuantityChange = onQuantityChange,
            productAssignment = productAssignment,
            scanType = scanTypeState,
            activeScanner = scannerState,
            validWarehouse = validWarehouseState
        )(this)
    }

    // Scanner (solo una vez por card)
    if (activeScanner != null) {
        // Only one sheet per card, and it is shown while activeScanner is non-null; dismissing or
        // a successful scan sets it back to null.
        ScannerBottomSheet(
            onDismiss = { activeScanner = null },
            onScanSuccess = { scannedData ->
                if (scanType == LocationScanType.FROM) {
                    onFromLocationChange(scannedData)
                } else {
                    onToLocationChange(scannedData)
                }
                activeScanner = null
            },
            viewModel = viewModel,
            isManualInput = activeScanner == ActiveScanner.MANUAL,
            requireLocation = false,
            initialCode = null,
            validWarehouse = validWarehouse,
            product = null
        )
    }
}



/**
 * Read-only location field whose value changes only through the scan, manual and recommendation
 * callbacks, because onValueChange ignores typing.
 */
@Composable
fun LocationInput(
    label: String,
    location: String,
    onScanClick: () -> Unit,
    onManualClick: () -> Unit,
    onRecommendationClick: () -> Unit,
    enabled: Boolean
) {
    OutlinedTextField(
        value = location,
        onValueChange = {},
        label = { Text(label) },
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        readOnly = true,
        trailingIcon = {
            if (enabled) {
                // The scan, manual-entry and recommendation buttons appear only when the input is
                // enabled.
                Row(verticalAlignment = Alignment.Top) {
                    IconButton(onClick = onScanClick) {
                        Icon(painter = painterResource(id = R.drawable.qr_code_scanner_24px), contentDescription = "Escanear")
                    }
                    IconButton(onClick = onManualClick) {
                        Icon(Icons.Default.Edit, contentDescription = "Ingreso Manual")
                    }
                    IconButton(onClick = onRecommendationClick) {
                        Icon(Icons.Default.Lightbulb, contentDescription = "Recomendación")
                    }
                }
            }
        }
    )
}


/**
 * One already assigned location with its quantity; the delete button calls onRemove and is turned
 * off and greyed when enabled is false.
 */
@Composable
fun LocationRow(
    location: LocationAssignment2,
    enabled: Boolean,
    onRemove: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "\u2022 ${location.location}",
            modifier = Modifier.weight(1f)
        )
        Text(
            text = "Cant: ${location.assignedQuantity}",
            fontWeight = FontWeight.Bold
        )
        IconButton(
            onClick = onRemove,
            enabled = enabled
        ) {
            Icon(
                Icons.Default.Delete,
                contentDescription = "Eliminar",
                tint = if (enabled) MaterialTheme.colorScheme.error else Color.Gray
            )
        }
    }
}

/**
 * Dialog that lists every batch with quantity still to assign and lets the user assign the
 * selected ones to a single From and To location.
 */
@Composable
fun MultiAssignmentDialog2(
    assignmentData: List<ProductLocationAssignment2>,
    onDismiss: () -> Unit,
    onConfirm: (List<MultiAssignment2>) -> Unit,
    viewModel: LocationAssignmentViewModel2
) {
    // Initialize the state for each item that needs assignment.
    val itemsToAssign = remember {
        // Built once per opening: remember has no key, so changes to assignmentData while the
        // dialog is open do not rebuild the list.
        mutableStateListOf<MultiAssignItemState2>().apply {
            assignmentData.forEach { product ->
                product.batchSeries.forEach { batch ->
                    val remaining = batch.requiredQuantity - batch.assignedQuantity
                    // Batches that are fully or over-assigned (remaining 0 or less) are left out
                    // of the dialog.
                    if (remaining > 0) {
                        add(
                            MultiAssignItemState2(
                                itemCode = product.itemCode,
                                batchSerie = batch.batchSerie,
                                requiredQuantity = remaining,
                                isSelected = false,
                                quantityToAssign = remaining.toString()
                            )
                        )
                    }
                }
            }
        }
    }

    // State for the 'From' and 'To' locations.
    val fromLocationState = remember { mutableStateOf("") }
    // From and To start empty on each opening and are written only by the scanner callback below
    // or by the dialog content, which receives the MutableState objects.
    var fromLocation by fromLocationState
    val toLocationState = remember { mutableStateOf("") }
    var toLocation by toLocationState

    // Scanner state
    val scannerState = remember { mutableStateOf<ActiveScanner?>(null) }
    // Same pattern as BatchItemCard: the content sets activeScanner and scanType, and this
    // composable shows the sheet.
    var activeScanner by scannerState
    val scanTypeState = remember { mutableStateOf<LocationScanType?>(null) }
    var scanType by scanTypeState

    // The custom dialog composable.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Receives the state holders and the item list itself, so edits made inside the content
        // change the state kept here.
        MultiAssignmentDialog2Content(
            fromLocation = fromLocationState,
            scanType = scanTypeState,
            activeScanner = scannerState,
            toLocation = toLocationState,
            assignableItems = itemsToAssign,
            onDismiss = onDismiss,
            onConfirm = onConfirm
        )()
    }
    // Render scanner when active
    if (activeScanner != null) {
        // Unlike BatchItemCard, no validWarehouse is passed here, since the batches listed can
        // come from different products.
        ScannerBottomSheet(
            onDismiss = { activeScanner = null },
            onScanSuccess = { scannedData ->
                if (scanType == LocationScanType.FROM) {
                    // A FROM scan fills fromLocation; any other scan type, including null, fills
                    // toLocation below.
                    fromLocation = scannedData
                } else {
                    toLocation = scannedData
                }

                activeScanner = null
            },
            viewModel = viewModel,
            isManualInput = activeScanner == ActiveScanner.MANUAL,
            requireLocation = false,
            initialCode = null,
            validWarehouse = null,
            product = null
        )

    }
}






/**
 * Stateless row: it shows the given state and reports checkbox and quantity edits upward without
 * changing anything itself.
 */
@Composable
internal fun MultiAssignItemRow2(
    state: MultiAssignItemState2,
    onCheckedChange: (Boolean) -> Unit,
    onQuantityChange: (String) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Checkbox(
            checked = state.isSelected,
            onCheckedChange = onCheckedChange
        )

        Column(modifier = Modifier.weight(1f)) {
            Text(text = state.itemCode, fontWeight = FontWeight.Bold)

            // The batch/serial line is shown only when batchSerie is not empty.
            if (state.batchSerie.isNotEmpty()) {
                Text(
                    text = "Lote/Serie: ${state.batchSerie}",
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        // requiredQuantity here holds the remaining quantity computed when the dialog built its
        // list, not the batch's full requirement.
        Text(
            text = "REQ: ${state.requiredQuantity}",
            fontWeight = FontWeight.Medium
        )


        // The text is kept as typed and passed up unparsed; KeyboardType.Number only asks for a
        // numeric keyboard and does no validation.
        OutlinedTextField(
            value = state.quantityToAssign,
            onValueChange = onQuantityChange,
            enabled = true,
            modifier = Modifier.width(90.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true
        )
    }
}
