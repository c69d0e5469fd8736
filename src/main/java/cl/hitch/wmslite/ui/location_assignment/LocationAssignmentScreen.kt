/*
 * Builds the Compose screen where products and their batch/series lines get assigned to storage
 * locations. The main screen collects the view model's state and filters the product list by
 * search text and an All/Completed/Pending filter. It then sorts by item code and shows one
 * expandable card per product, each holding batch cards. Dialog flags and the search bar toggle
 * live in local remembered state, while every data change goes through the view model. A
 * recommendation picked on another screen comes back as JSON in the back stack entry's saved
 * state; it is applied once and then removed. Batch cards and the multi-assign dialog each keep
 * their own scanner state, and the scanned code feeds either the batch location or a manual code.
 */
package cl.hitch.wmslite.ui.location_assignment

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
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
import com.google.gson.Gson

@Composable
fun LocationAssignmentScreen(
    goBack: () -> Unit,
    goToRecommendations: (itemCode: String, batchSerie: String, warehouse: String) -> Unit,
    viewModel: LocationAssignmentViewModel,
    navController: NavController
) {
    // Recomposes on each new state; collection follows the lifecycle, so it pauses while the
    // screen is below the started state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Only handed to the bottom bar content below.
    val coroutineScope = rememberCoroutineScope()

    // Only the bar's visibility is local: the query itself stays in uiState, so hiding the bar
    // does not clear it and the list is still filtered by the last text typed.
    var isSearchVisible by remember {
        mutableStateOf(false)
    }

    var showFilterDialog by remember { mutableStateOf(false) }
    var showMultiAssignDialog by remember { mutableStateOf(false) }

    // Observing the current back stack entry lets the effect below rerun when this screen becomes
    // current again, for example after returning from the recommendations screen.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Reads the result left under "selected_recommendation" by the screen reached through
    // goToRecommendations; nothing happens when the key is absent.
    LaunchedEffect(navBackStackEntry) {
        val jsonResult = navBackStackEntry?.savedStateHandle?.get<String>("selected_recommendation")
        if (jsonResult != null) {
            // Gson maps the JSON onto LocationRecommendation; malformed JSON makes fromJson throw
            // rather than return null.
            val recommendation = Gson().fromJson(jsonResult, LocationRecommendation::class.java)
            viewModel.applyRecommendation(recommendation)
            // Removing the key after applying it keeps the same recommendation from being applied
            // again when the effect reruns for this entry.
            navBackStackEntry?.savedStateHandle?.remove<String>("selected_recommendation") // Limpiar el resultado
        }
    }

    // Main screen
    Scaffold(
        topBar = {
            LocationAssignmentTopBar(
                viewModel = viewModel,
                uiState = uiState,
                isSearchVisible = isSearchVisible,
                onSearchToggle = { isSearchVisible = !isSearchVisible },
                onFilterDialogShow = { showFilterDialog = true },
                onMultiAssignDialogShow = { showMultiAssignDialog = true }
            )

        },
        bottomBar = {
            BottomAppBar {
                // BottomAppBarContent returns a function that is invoked at once with the
                // BottomAppBar's RowScope as receiver.
                BottomAppBarContent(
                    goBack, coroutineScope, viewModel
                )(this)
            }
        }
    ) { paddingValues ->
        // Main content
        Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            // Barra de búsqueda condicional
            if (isSearchVisible) {
                // The field has no local copy of its text: each keystroke goes to the view model
                // and the shown value is read back from uiState.
                TextField(
                    value = uiState.searchQuery,
                    onValueChange = viewModel::onSearchQueryChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    label = { Text("Buscar") },
                    singleLine = true
                )
            }

            // Although placed inside the Column, the dialog opens in its own window; picking a
            // filter both applies it and closes the dialog.
            if (showFilterDialog) {
                FilterDialog(
                    onDismiss = { showFilterDialog = false },
                    onFilterSelected = { filter ->
                        viewModel.onFilterChange(filter)
                        showFilterDialog = false
                    }
                )
            }

            if (showMultiAssignDialog) {
                // Arguments are positional: current data, dismiss, confirm, view model. Confirm
                // hands the chosen assignments to the view model before closing.
                MultiAssignmentDialog(
                    uiState.assignmentData,
                    { showMultiAssignDialog = false },
                    { assignments ->
                        viewModel.addMultipleLocations(assignments)
                        showMultiAssignDialog = false
                    },
                    viewModel
                )
            }

            // Filtering runs in the composable on every recomposition: search match first, then
            // the status filter, then sorting by item code.
            val filteredData = uiState.assignmentData
                .filter { assignment ->
                    val searchQuery = uiState.searchQuery
                    // A blank query keeps every product; otherwise item code or name must contain
                    // it, ignoring case, so "ab" matches code "XAB1".
                    searchQuery.isBlank() ||
                            assignment.itemCode.contains(searchQuery, true) ||
                            assignment.name.contains(
                                searchQuery,
                                true
                            )
                }
                .filter { assignment ->
                    when (uiState.activeFilter) {
                        LocationAssignmentFilter.All -> true
                        // Over-assignment still counts as complete: 5/5 and 6/5 are Completed, 3/5
                        // is Pending.
                        LocationAssignmentFilter.Completed -> assignment.assignedQuantity >= assignment.requiredQuantity
                        LocationAssignmentFilter.Pending -> assignment.assignedQuantity < assignment.requiredQuantity
                    }
                }
                .sortedWith(
                    compareBy { assignment ->
                        assignment.itemCode
                    }
                )
            // When nothing remains, EmptyContent is told whether the search bar is open or a
            // non-All filter is active, to pick the "no matches" message over the "no products"
            // one.
            if (filteredData.isEmpty()) {
                EmptyContent(isSearchVisible || uiState.activeFilter != LocationAssignmentFilter.All)
            } else {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Keying by item code keeps each card's remembered expansion tied to its
                    // product when the list re-sorts or filters; item codes must be unique here,
                    // since LazyColumn rejects duplicate keys.
                    items(filteredData, key = { it.itemCode }) { assignment ->
                        ProductContainerCard(
                            productAssignment = assignment,
                            warehouses = uiState.warehouses,
                            viewModel = viewModel,
                            batchItemUiStates = uiState.batchItemUiStates,
                            onRecommendationClick = { batch ->
                                goToRecommendations(assignment.itemCode, batch.batchSerie, batch.warehouse)
                            }
                        )
                    }
                }
            }
        }
    }
}
/**
 * Barra superior: buscar, filtrar y asignación múltiple.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LocationAssignmentTopBar(
    viewModel: LocationAssignmentViewModel,
    uiState: LocationAssignmentViewState,
    isSearchVisible: Boolean,
    onSearchToggle: () -> Unit,
    onFilterDialogShow: () -> Unit,
    onMultiAssignDialogShow: () -> Unit
) {
    // The search and filter icons turn red while the search bar is open or a filter other than All
    // is active, signalling that the list may be narrowed.
    TopAppBar(
        title = { Text("Asignar Ubicaciones") },
        actions = {
            IconButton(onClick = onSearchToggle) {
                Icon(Icons.Default.Search, contentDescription = "Buscar", tint = if (isSearchVisible) Color.Red else LocalContentColor.current)
            }
            IconButton(onClick = onFilterDialogShow) {
                Icon(Icons.Default.FilterList, contentDescription = "Filtrar", tint = if (uiState.activeFilter != LocationAssignmentFilter.All) Color.Red else LocalContentColor.current)
            }
            IconButton(onClick = onMultiAssignDialogShow) {
                Icon(Icons.Default.DoneAll, contentDescription = "Asignación Múltiple")
            }
        }
    )
}

/**
 * The flag the caller passes also covers an active filter. When true, content is top-aligned
 * behind a 32dp spacer and shows the "no matches" text; when false, it is centered with the "no
 * products" text.
 */
@Composable
fun EmptyContent(isSearchVisible: Boolean) {
    Column(
        verticalArrangement = if(isSearchVisible) Arrangement.Top else Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.fillMaxSize()
    ) {
        if (isSearchVisible) {
            Spacer(Modifier.height(32.dp))
        }
        Image(
            painter = painterResource(R.drawable.empty),
            contentDescription = "Documentos",
            modifier = Modifier
                .width(128.dp)
                .height(128.dp),
            contentScale = ContentScale.Fit
        )

        Spacer(Modifier.height(10.dp))
        if (isSearchVisible) {
            Text(text = "No se encontraron productos con el texto y/o filtro ingresado", textAlign = TextAlign.Center)
        } else {
            Text(text = "No hay productos para realizar asignaciones", textAlign = TextAlign.Center)
        }
    }
}

/**
 * Each menu item only reports its choice; closing the dialog is left to the caller. "Cerrar"
 * dismisses without changing the current filter.
 */
@Composable
fun FilterDialog(
    onDismiss: () -> Unit,
    onFilterSelected: (LocationAssignmentFilter) -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Filtrar por") },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                DropdownMenuItem(
                    text = { Text("Todos") },
                    onClick = { onFilterSelected(LocationAssignmentFilter.All) }
                )
                DropdownMenuItem(
                    text = { Text("Completados") },
                    onClick = { onFilterSelected(LocationAssignmentFilter.Completed) }
                )
                DropdownMenuItem(
                    text = { Text("Pendientes") },
                    onClick = { onFilterSelected(LocationAssignmentFilter.Pending) }
                )
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("Cerrar") }
        }
    )
}
/**
 * Builds one selectable row per batch still pending and shares a scanner bottom sheet that fills a
 * manual code for the dialog content.
 */
@Composable
fun MultiAssignmentDialog(
    assignmentData: List<ProductLocationAssignment>,
    onDismiss: () -> Unit,
    onConfirm: (List<MultiAssignment>) -> Unit,
    viewModel: LocationAssignmentViewModel
) {
    // 1. Preparamos la lista de estados iniciales basándonos en los datos actuales.
    val itemStates = remember {
        // remember has no key, so rows are built once per opening; the dialog leaves composition
        // when closed, so the next opening rebuilds them from current data. A batch needing 10
        // with 4 assigned yields a row with requiredQuantity 6 and quantityToAssign "6", while
        // fully assigned batches are dropped. The snapshot state list makes row edits trigger
        // recomposition.
        assignmentData.flatMap { product ->
            product.batchSeries.mapNotNull { batch ->
                val pendingQuantity = batch.requiredQuantity - batch.assignedQuantity
                if (pendingQuantity > 0) {
                    MultiAssignItemState(
                        itemCode = product.itemCode,
                        batchSerie = batch.batchSerie,
                        requiredQuantity = pendingQuantity,
                        isSelected = false, // 2. Por defecto, ninguno está seleccionado.
                        quantityToAssign = pendingQuantity.toString() // 3. Por defecto, la cantidad es el total pendiente.
                    )
                } else {
                    null
                }
            }
        }.toMutableStateList()
    }
    // Holds the code typed or scanned for the dialog; the bottom sheet writes it and the dialog
    // content receives the same state object.
    val manualCode = remember { mutableStateOf("") }
    // Null keeps the scanner sheet closed; setting a scanner mode opens it, and MANUAL switches
    // the sheet to manual input.
    val activeScanner = remember { mutableStateOf<ActiveScanner?>(null) }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // MultiAssignmentDialogContent returns a composable lambda, which is called immediately
        // inside the Dialog.
        MultiAssignmentDialogContent(
            manualCode,
            activeScanner,
            itemStates,
            onDismiss,
            onConfirm
        )()
    }

    // The sheet is composed outside the Dialog. A successful scan stores the code in manualCode
    // and clears activeScanner, which removes the sheet; no warehouse is checked here.
    if (activeScanner.value != null) {
        ScannerBottomSheet(
            onDismiss = { activeScanner.value = null },
            onScanSuccess = { code ->
                manualCode.value = code
                activeScanner.value = null // Cerramos el Bottom Sheet
            },
            viewModel = viewModel,
            isManualInput = activeScanner.value == ActiveScanner.MANUAL,
            requireLocation = false,
            initialCode = null,
            validWarehouse = null,
            product = null
        )
    }
}

/**
 * Stateless row: selection and quantity edits go straight to the parent's callbacks. The quantity
 * stays raw text, so the number keyboard alone does not guarantee a valid number. "REQ" shows the
 * pending amount computed when the rows were built, not the batch's total requirement.
 */
@Composable
internal fun MultiAssignItemRow(
    itemState: MultiAssignItemState,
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
            checked = itemState.isSelected,
            onCheckedChange = onCheckedChange
        )
        Column(modifier = Modifier.weight(1f)) {
            Text(text = itemState.itemCode, fontWeight = FontWeight.Bold)
            // The batch line is skipped for items without a batch or serial.
            if (itemState.batchSerie.isNotEmpty()) {
                Text(
                    text = "Lote/Serie: ${itemState.batchSerie}",
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
        Text(
            text = "REQ: ${itemState.requiredQuantity}",
            fontWeight = FontWeight.Medium
        )
        OutlinedTextField(
            value = itemState.quantityToAssign,
            onValueChange = onQuantityChange,
            modifier = Modifier.width(90.dp),
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        )
    }
}

/**
 * Composable para la tarjeta de un producto. Agrupa las series de lote que pertenecen a él.
 */
@SuppressLint("AutoboxingStateCreation")
@Composable
fun ProductContainerCard(
    productAssignment: ProductLocationAssignment,
    warehouses: List<Warehouse>,
    viewModel: LocationAssignmentViewModel,
    batchItemUiStates: Map<String, BatchItemUiState>,
    onRecommendationClick: (BatchSerieLocationAssignment) -> Unit
) {
    // Expansion is per card and starts collapsed; the LazyColumn key keeps it attached to the
    // right product.
    var isExpanded by remember { mutableStateOf(false) }
    // Same rule as the Completed filter: assigned at least equal to required gives the green
    // border and check icon.
    val isProductCompleted = productAssignment.assignedQuantity >= productAssignment.requiredQuantity

    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = if (isProductCompleted) BorderStroke(2.dp, Color(0xFF388E3C)) else null
    ) {
        Column {
            // Cabecera del Producto que funciona como trigger
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { isExpanded = !isExpanded }
                    .padding(16.dp)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = productAssignment.itemCode,
                            style = MaterialTheme.typography.titleLarge
                        )
                        Text(
                            text = productAssignment.name,
                            style = MaterialTheme.typography.bodyMedium,
                            color = Color.Gray
                        )
                    }
                    if (isProductCompleted)  {
                        Icon(
                            imageVector = Icons.Filled.CheckCircle,
                            contentDescription = "Completado",
                            tint = Color(0xFF388E3C),
                            modifier = Modifier.padding(start = 8.dp)
                        )
                    }
                    Icon(
                        imageVector = if (isExpanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                        contentDescription = if (isExpanded) "Contraer" else "Expandir"
                    )
                }
                // The assigned/required summary shows only while collapsed, since the expanded
                // content lists the batches instead.
                if (!isExpanded) {
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = "Asignado: ${productAssignment.assignedQuantity} / ${productAssignment.requiredQuantity}",
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // Contenido colapsable
            AnimatedVisibility(visible = isExpanded) {
                // Like the bottom bar content, this returns a function invoked with the
                // AnimatedVisibility scope as receiver.
                ProductContainerBatchesContent(
                    productAssignment,
                    batchItemUiStates,
                    viewModel,
                    warehouses,
                    onRecommendationClick
                )(this)
            }
        }
    }
}

/**
 * Shows one batch line in its own outlined card and opens a scanner sheet whose result becomes the
 * batch's location through onLocationChange.
 */
@SuppressLint("AutoboxingStateCreation")
@Composable
fun BatchItemCard(
    productAssignment: ProductLocationAssignment,
    batchAssignment: BatchSerieLocationAssignment,
    viewModel: LocationAssignmentViewModel,
    warehouses: List<Warehouse>,
    uiState: BatchItemUiState,
    onLocationChange: (String) -> Unit,
    onQuantityChange: (String) -> Unit,
    onRecommendationClick: () -> Unit
) {
    val isCompleted = batchAssignment.assignedQuantity >= batchAssignment.requiredQuantity
    val activeScanner = remember { mutableStateOf<ActiveScanner?>(null) }
    // Null when the batch's warehouse code is not in the loaded warehouse list.
    val warehouse = warehouses.find { it.code == batchAssignment.warehouse }
    // Validation shows only if the view model allows it, the warehouse was found and its manageBin
    // is 0; a warehouse with manageBin 1, or one missing from the list, hides it.
    val showValidation = viewModel.canValidateWarehouse && warehouse != null && warehouse.manageBin == 0
    OutlinedCard(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        BatchItemCardContent(
            batchAssignment,
            isCompleted,
            showValidation,
            uiState,
            onQuantityChange,
            viewModel,
            productAssignment,
            activeScanner,
            onRecommendationClick
        )
    }
    // Adds 16dp below each batch card inside the product card, separate from the LazyColumn's
    // spacing between products.
    Spacer(modifier = Modifier.height(16.dp))

    if (activeScanner.value != null) {
        // The scanner is limited to the batch's warehouse only when warehouse validation is
        // enabled; otherwise it receives null.
        val validationWarehouse =
            if (viewModel.canValidateWarehouse) batchAssignment.warehouse else null
        ScannerBottomSheet(
            onDismiss = { activeScanner.value = null },
            onScanSuccess = { code ->
                onLocationChange(code) // Asigna la ubicación escaneada
                activeScanner.value = null
            },
            viewModel = viewModel,
            isManualInput = activeScanner.value == ActiveScanner.MANUAL,
            requireLocation = false,
            initialCode = null,
            validWarehouse = validationWarehouse,
            product = null
        )
    }
}
