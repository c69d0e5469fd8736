/*
 * Renders the pallet create/edit form as a Compose screen: it collects the view model's
 * PalletFormViewState once and hands the same State object to the top bar, bottom bar, content
 * list and add-product dialog, which read `.value` where they need it. User actions flow back
 * through view-model callbacks (warehouse, location, product update/remove/add, search query,
 * scanner toggle, save), and the view model's next state redraws the screen. Only UI-only state
 * stays local: whether the add-product dialog is open, each row's quantity text and the dialog's
 * search text. Opening a scanner sets `activeScanner` in the view model, and the scanner sheet is
 * shown for as long as that value is non-null.
 */
package cl.hitch.wmslite.ui.pallet_form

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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Create
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cl.hitch.wmslite.model.ProductSearchItem
import cl.hitch.wmslite.model.WmsPalletProduct
import cl.hitch.wmslite.repository.ActiveScanner
import cl.hitch.wmslite.ui.components.IfErrorShowSnackbar
import cl.hitch.wmslite.ui.components.ScannerBottomSheet
import cl.hitch.wmslite.ui.components.ShowProgressIndicator
import kotlinx.coroutines.launch
import kotlin.text.toDoubleOrNull

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PalletFormScreen(viewModel: PalletFormViewModel, goHome: () -> Unit, goBack: () -> Unit) {
    // Collection pauses while the lifecycle is below STARTED. The State wrapper, not its value, is
    // passed down so each child reads `.value` itself.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    
    val snackbarHostState = remember { SnackbarHostState() }
    // Save runs in this composition-bound scope, so leaving the screen cancels a save that is
    // still running.
    val scope = rememberCoroutineScope()
    // Held with plain remember, so the dialog's open flag is kept across recompositions but not
    // across configuration changes.
    val showAddProductDialog = remember { mutableStateOf(false) }
    
    Surface(color = MaterialTheme.colorScheme.background) {
        // The content lambda's padding is forwarded so the list is not drawn under the 180dp
        // bottom bar or the top bar.
        Scaffold(
            topBar = { PalletFormTopBar(uiState, goBack) },
            bottomBar = { PalletFormBottomBar(uiState, { scope.launch{ savePallet(uiState, viewModel) }}, viewModel::toggleActiveScanner,  { showAddProductDialog.value = true } ) },
            content = { PalletFormScreenContent(uiState, it, snackbarHostState, viewModel::setWarehouse, viewModel::setLocation, viewModel::updateProduct, viewModel::removeProduct)
            }
        )
        
        // Both dismiss and a successful scan reset activeScanner to null, which removes the sheet
        // on the next recomposition. requireLocation stays true until a location has been set, and
        // isManualInput is true only for MANUAL.
        if (uiState.value.activeScanner != null) {
            ScannerBottomSheet(
                onDismiss = { viewModel.toggleActiveScanner(null) },
                onScanSuccess = { viewModel.toggleActiveScanner(null) },
                viewModel = viewModel,
                isManualInput = uiState.value.activeScanner == ActiveScanner.MANUAL,
                requireLocation = uiState.value.location == null,
                initialCode = null,
                validWarehouse = null,
                product = null
            )
        }
        
        // A chosen search result becomes a new pallet line with quantity 1.0 and an empty lot. It
        // is added before the dialog flag is cleared.
        if (showAddProductDialog.value) {
            AddProductDialog(
                viewState = uiState,
                onDismiss = { showAddProductDialog.value = false },
                onProductSelected = { product ->
                    viewModel.addProduct(
                        WmsPalletProduct(
                        itemCode = product.code,
                        itemName = product.name,
                        quantity = 1.0,
                        lotOrSerial = ""))
                    showAddProductDialog.value = false
                },
                onSearchQueryChanged = { query ->
                    viewModel.setSearchQuery(query)
                }
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PalletFormTopBar(viewState: State<PalletFormViewState>, onClickBack: () -> Unit){
    // A pallet without a palletCode is treated as new and titled "Nuevo Pallet". One with a code
    // is titled "Datos Pallet".
    TopAppBar(
    title = { Text(if (viewState.value.pallet?.palletCode  == null) "Nuevo Pallet" else "Datos Pallet") },
        actions = {
            IconButton(onClick = onClickBack) { Icon(Icons.AutoMirrored.Default.ArrowBack, "Atras") }
        }
    )
}

/**
 * The bar is a fixed-height two-row panel: search, scan and manual-entry icons on top, and the
 * full-width save button below.
 */
@Composable
fun PalletFormBottomBar(
    viewState: State<PalletFormViewState>,
    onSaveClick: () -> Unit,
    onClickScannerMenu: (ActiveScanner?) -> Unit,
    onSearchClick: () -> Unit) {
    Surface(modifier = Modifier.fillMaxWidth().height(180.dp), color = MaterialTheme.colorScheme.primaryContainer) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // The weighted spacer takes all the free width, pushing the three icon buttons to
                // the end of the row.
                Spacer(modifier = Modifier.weight(1f))
                IconButton(onClick = onSearchClick) {
                    Icon(Icons.Default.Search, contentDescription = "Search Product")
                }
                Spacer(modifier = Modifier.width(8.dp))
                // The button toggles: tapping it while PRODUCT is active sends null and closes the
                // sheet. From any other state, including MANUAL, it switches to PRODUCT. For
                // example, MANUAL active plus this tap gives PRODUCT.
                IconButton(onClick = { onClickScannerMenu(if (viewState.value.activeScanner == ActiveScanner.PRODUCT) null else ActiveScanner.PRODUCT) }) {
                    Icon(Icons.Default.Add, contentDescription = "Scan Item")
                }
                Spacer(modifier = Modifier.width(8.dp))
                // Same toggle rule as the scan button, for MANUAL.
                IconButton(onClick = {
                    onClickScannerMenu(if (viewState.value.activeScanner == ActiveScanner.MANUAL) null else ActiveScanner.MANUAL)
                }) {
                    Icon(Icons.Default.Create, contentDescription = "Manual Entry")
                }
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // Save stays disabled until both location and warehouse are non-null. The check is
                // on null only, not on content.
                Button(
                    onClick = onSaveClick,
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    enabled = viewState.value.location != null && viewState.value.warehouse != null) {
                    Text("Guardar Pallet")
                }
            }
        }
    }
}

/**
 * While loading, only the progress indicator is shown. Otherwise a single lazy list holds the info
 * card, a heading, and either an empty message or one row per product.
 */
@Composable
fun PalletFormScreenContent(
    viewState : State<PalletFormViewState>,
    contentPadding : PaddingValues,
    snackbarHostState: SnackbarHostState,
    onWarehouseChange: (String) -> Unit,
    onLocationChange: (String) -> Unit,
    onProductUpdate: (Int, WmsPalletProduct) -> Unit,
    onProductRemove: (Int) -> Unit) {
    val loading = viewState.value.isLoading
    Column(
        modifier = Modifier.padding(contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ShowProgressIndicator(viewState.value.isLoading)
        // The whole list is left out of composition while loading, so rows and their local
        // quantity text are rebuilt once loading ends.
        if(!loading) {
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                item {
                    PalletInfoCard(viewState, onWarehouseChange, onLocationChange)
                }

                item {
                    Text("Productos del Pallet", style = MaterialTheme.typography.titleLarge)
                }

                // With no products, a single message item replaces the rows.
                if (viewState.value.content.isEmpty()) {
                    item {
                        Text(
                            "No hay productos en este pallet. Use el escáner para añadir.",
                            style = MaterialTheme.typography.bodyLarge
                        )
                    }
                } else {
                    // Each row reports changes as its list index plus a copy of the product with
                    // one field changed. The index is what the view model's update and remove
                    // receive, so it must match the position in content.
                    itemsIndexed(viewState.value.content) { index, product ->
                        ProductItemRow(
                            product = product,
                            onQuantityChange = {
                                onProductUpdate(
                                    index,
                                    product.copy(quantity = it)
                                )
                            },
                            onLotChange = {
                                onProductUpdate(
                                    index,
                                    product.copy(lotOrSerial = it)
                                )
                            },
                            onRemove = { onProductRemove(index) }
                        )
                    }
                }
            }
        }
        // This sits outside the loading branch, so an error message is passed to the snackbar even
        // while loading.
        IfErrorShowSnackbar(snackbarHostState, message = viewState.value.error)

    }
}

/**
 * Shows the pallet code when one exists, plus read-only warehouse and location fields. Their
 * values come from state, and an empty string is shown when they are null.
 */
@Composable
fun PalletInfoCard(
    viewState: State<PalletFormViewState>,
    onWarehouseChange: (String) -> Unit,
    onLocationChange: (String) -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("Datos Generales", style = MaterialTheme.typography.titleLarge)
            // The non-null assertion on the next line relies on this check, which reads the same
            // state value.
            if (viewState.value.pallet?.palletCode != null) {
                Text("Código: ${viewState.value.pallet!!.palletCode}", color = Color.Black, style = MaterialTheme.typography.bodyLarge)
                Spacer(modifier = Modifier.height(8.dp))
            }
            // Location and warehouse are set by the scanner sheet; the fields only show them.
            OutlinedTextField(
                value = viewState.value.warehouse ?: "",
                onValueChange = onWarehouseChange,
                modifier = Modifier.fillMaxWidth(),
                enabled = false,
                label = { Text("Nombre Bodega") }
            )
            Spacer(modifier = Modifier.height(8.dp))
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = viewState.value.location ?: "",
                    onValueChange = onLocationChange,
                    modifier = Modifier.fillMaxWidth().weight(9f),
                    enabled = false,
                    label = { Text("Nombre Ubicación") }
                )
                // Sends an empty string to the location callback. Because the fields are disabled,
                // this button is the card's only way to change the location.
                IconButton(onClick = { onLocationChange("") }) {
                    Icon(Icons.Filled.Clear, contentDescription = "Limpiar")
                }
            }
        }
    }
}

/**
 * Shows one pallet line with code, name, editable quantity and lot, and a delete button. Quantity
 * is edited through local text state, so input that is not yet a number can be typed without being
 * pushed to the view model.
 */
@Composable
fun ProductItemRow(
    product: WmsPalletProduct,
    onQuantityChange: (Double) -> Unit,
    onLotChange: (String) -> Unit,
    onRemove: () -> Unit
) {
    // Local state to hold the text field value
    val quantityText = remember(product.id) {
        // Keyed on product.id, so the text survives this row's own updates (typing "1." is not
        // reset to "1.0"). It is rebuilt when a different product id lands in this row. The
        // initial quantity 1.0 shows as "1.0".
        mutableStateOf(
            product.quantity.toString()
        )
    }

    // State for the isError property
    val isQuantityError = remember(quantityText) { mutableStateOf(false) }

    // The content color is white, so each text and icon below sets black explicitly to stay
    // readable on the white container.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardColors(
            // Establece explícitamente un color de fondo
            containerColor = Color.White,

            // Establece explícitamente un color de contenido (texto/iconos)
            // para los estados activo e inactivo
            contentColor = Color.White,
            disabledContainerColor = Color.White,
            disabledContentColor = Color.White
        )
    ) {
        Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                // Code and name are display-only and come straight from the product.
                Text(
                    text = product.itemCode,
                    color = Color.Black,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = product.itemName,
                    color = Color.Black,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(8.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    OutlinedTextField(
                        value = quantityText.value,
                        onValueChange = { newText ->
                            quantityText.value = newText // Update the local state immediately

                            val newQuantity = newText.toDoubleOrNull()
                            if (newQuantity != null) {
                                // If the input is a valid number, call the callback
                                onQuantityChange(newQuantity)
                                // The error flag is keyed on the quantityText state object, which
                                // stays the same while product.id is unchanged, so the flag
                                // persists between keystrokes.
                                isQuantityError.value = false
                            } else {
                                // If the input is not a valid number, set the error state
                                isQuantityError.value = true
                                // Don't call onQuantityChange if the input is not a valid number
                            }
                        },
                        modifier = Modifier.weight(1f),
                        label = { Text("Cantidad") },
                        isError = isQuantityError.value,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                    )

                    // Unlike quantity, the lot field has no local copy. Each keystroke goes
                    // through onLotChange to the view model, and the field shows the product value
                    // that comes back.
                    OutlinedTextField(
                        value = product.lotOrSerial ?: "",
                        onValueChange = onLotChange,
                        modifier = Modifier.weight(1f),
                        label = { Text("Lote/Serie") }
                    )
                }
            }
            // Removal passes no product, only the row's index, which is bound in the list above.
            IconButton(onClick = onRemove) {
                Icon(
                    Icons.Default.Delete,
                    contentDescription = "Eliminar",
                    tint = Color.Black
                )
            }
        }
    }
}

/**
 * Keeps the search text locally and forwards each change to the view model. The list shows
 * whatever searchResults the state currently holds. The text starts empty each time the dialog
 * opens, because the dialog leaves composition when it is hidden.
 */
@Composable
fun AddProductDialog(
    viewState : State<PalletFormViewState>,
    onDismiss: () -> Unit,
    onProductSelected: (ProductSearchItem) -> Unit,
    onSearchQueryChanged: (String) -> Unit
) {
    var searchQuery by remember { mutableStateOf("") }

    // Nothing is confirmed here: tapping a result row is the selection, and the caller closes the
    // dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { /* No confirm button needed here */ },
        dismissButton = { Button(onClick = onDismiss) { Text("Cerrar") } },
        title = { Text("Añadir Producto al Pallet") },
        text = {
            Column(modifier = Modifier.fillMaxWidth()) {
                OutlinedTextField(
                    value = searchQuery,
                    onValueChange = { searchQuery = it; onSearchQueryChanged(it) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Buscar por Código o Nombre") }
                )
                Spacer(modifier = Modifier.height(8.dp))
                LazyColumn {
                    // Each result is shown as "name (code)". For example, name "Tornillo" with
                    // code "T-10" gives "Tornillo (T-10)".
                    items(viewState.value.searchResults) { productSearch ->
                        Text(
                            text = "${productSearch.name} (${productSearch.code})",
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // The callback runs before the padding is applied, so the
                                    // whole padded row area is tappable.
                                    onProductSelected(productSearch)
                                }
                                .padding(vertical = 12.dp)
                        )
                        // A divider follows every result, including the last one.
                        HorizontalDivider()
                    }
                }
            }
        }
    )
}
