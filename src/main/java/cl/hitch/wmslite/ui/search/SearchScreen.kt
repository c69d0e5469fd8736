/*
 * Renders the item search screen, whose results lead either to the audit flow or to a stock
 * locations view, depending on the state's target. SearchScreen reads the view model's uiState and
 * passes it to private helpers for the top bar, bottom bar, result list and snackbar. User actions
 * call back into the view model or into the navigation lambdas. The bottom bar sets activeScanner,
 * and while it is non-null a ScannerBottomSheet is drawn over the Scaffold. Result rows pass
 * through dropDuplicates and getItemKey, so audit mode shows one row per item code and stock mode
 * shows one row per code and warehouse.
 */
package cl.hitch.wmslite.ui.search

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cl.hitch.wmslite.R
import cl.hitch.wmslite.model.InventoryItem
import cl.hitch.wmslite.repository.ActiveScanner
import cl.hitch.wmslite.ui.components.IfErrorShowSnackbar
import cl.hitch.wmslite.ui.components.ScannerBottomSheet
import cl.hitch.wmslite.ui.components.ShowProgressIndicator

@Composable
fun SearchScreen(
    goAudit: () -> Unit,
    goStock: () -> Unit,
    goStockLocations: (itemCode: String, warehouse: String) -> Unit,
    goBack: () -> Unit,
    viewModel: SearchViewModel
) {
    // System back only navigates; the top bar arrow also resets the view model state before
    // navigating.
    BackHandler(onBack = goBack)
    val uiState = viewModel.uiState
    val scope = rememberCoroutineScope()
    // remember keeps one SnackbarHostState across recompositions, so a message queued by
    // IfErrorShowSnackbar is not dropped when the screen redraws.
    val snackbarHostState = remember { SnackbarHostState() }

    Surface(color = MaterialTheme.colorScheme.background) {
        Scaffold(
            topBar = {
                topBarContent(
                    uiState,
                    viewModel,
                    goBack
                )
            },
            bottomBar = {
                bottomBarContent(
                    uiState,
                    viewModel
                )
            },
            snackbarHost = { snackbarHostContent(snackbarHostState) }
        ) { mainContent(
            uiState,
            viewModel,
            goAudit,
            goStockLocations,
            snackbarHostState,
            it
        ) }

        // Scanner reutilizable
        if (uiState.activeScanner != null) {
            // Keyed on viewModel, so the same lambda instances survive recompositions. Both close
            // the sheet by clearing activeScanner.
            val onDismiss = remember(viewModel) { { viewModel.toggleActiveScanner(null) } }
            val onImei = remember(viewModel) { { imei: String -> viewModel.toggleActiveScanner(null) } }

            // The sheet opens in manual mode only for MANUAL; any other non-null scanner opens it
            // with isManualInput false.
            ScannerBottomSheet(
                onDismiss = onDismiss,
                onScanSuccess = onImei,
                viewModel = viewModel,
                isManualInput = uiState.activeScanner == ActiveScanner.MANUAL,
                requireLocation = false,
                initialCode = null,
                validWarehouse = null,
                product = null,
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun topBarContent(
    uiState: SearchViewState,
    viewModel: SearchViewModel,
    goBack: () -> Unit
) {
    // The title is "Stock" only for target "stock"; any other value, including null, shows
    // "Auditoría".
    TopAppBar(
        title = { Text(text = if (uiState.target == "stock") "Stock" else "Auditoría") },
        navigationIcon = {
            IconButton(onClick = {
                viewModel.resetState()
                goBack()
            }) {
                Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
        }
    )
}

// Lector y teclado: tocar el activo lo apaga.
@Composable
private fun bottomBarContent(
    uiState: SearchViewState,
    viewModel: SearchViewModel
) {
    BottomAppBar {
        Spacer(modifier = Modifier.weight(1f))
        // Each button toggles its own mode. With PRODUCT active, tapping the reader sends null and
        // closes it. With MANUAL active, tapping the reader switches straight to PRODUCT without
        // closing first.
        IconButton(onClick = {
            viewModel.toggleActiveScanner(if (uiState.activeScanner == ActiveScanner.PRODUCT) null else ActiveScanner.PRODUCT)
        }) {
            Icon(imageVector = Icons.Filled.QrCodeScanner, contentDescription = "Activar lector")
        }
        IconButton(onClick = {
            viewModel.toggleActiveScanner(if (uiState.activeScanner == ActiveScanner.MANUAL) null else ActiveScanner.MANUAL)
        }) {
            Icon(imageVector = Icons.Filled.Keyboard, contentDescription = "Activar teclado")
        }
    }
}

@Composable
private fun snackbarHostContent(snackbarHostState: SnackbarHostState) {
    SnackbarHost(hostState = snackbarHostState)
}

// En auditoria el articulo queda seleccionado para la pantalla de movimientos; en stock se abren
// sus ubicaciones en la bodega de la fila.
@Composable
private fun mainContent(
    uiState: SearchViewState,
    viewModel: SearchViewModel,
    goAudit: () -> Unit,
    goStockLocations: (itemCode: String, warehouse: String) -> Unit,
    snackbarHostState: SnackbarHostState,
    paddingValues: PaddingValues
) {
    Box(modifier = Modifier.padding(paddingValues)) {
        // Click routing checks target == "audit" exactly, so any other target, null included, goes
        // to stock locations. A null warehouse is passed on as an empty string.
        ScreenContent(uiState) { item ->
            if (uiState.target == "audit") {
                viewModel.selectSearchItem(item)
                goAudit()
            } else {
                goStockLocations(item.itemCode, item.warehouse.orEmpty())
            }
        }
        ShowProgressIndicator(uiState.isLoading)
        // The spinner and snackbar sit in the same padded Box as the list, so the progress
        // indicator overlays the results rather than replacing them.
        IfErrorShowSnackbar(snackbarHostState, message = uiState.error)
    }
}

@Composable
private fun InventoryRow(item: InventoryItem, onClick: () -> Unit) {
    // The whole card is clickable. A null sku or warehouse is shown as empty text.
    Card(modifier = Modifier
        .padding(horizontal = 16.dp)
        .fillMaxWidth()
        .clickable(onClick = onClick)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(text = item.name, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Text(text = "Código: ${item.itemCode}  SKU: ${item.sku.orEmpty()}", fontSize = 14.sp)
            Text(text = "Bodega: ${item.warehouse.orEmpty()}  Stock: ${item.stock}", fontSize = 14.sp)
        }
    }
}

@Composable
private fun ScreenContent(
    state: SearchViewState,
    onItemClick: (InventoryItem) -> Unit
) {
    Column {
        Box(modifier = Modifier
            .weight(8f)
            .fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Null results count as empty and show the placeholder. ItemsList is still composed
            // below it but draws no rows in that case.
            if (state.results.orEmpty().isEmpty()) {
                Column(
                    modifier = Modifier.fillMaxHeight(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(R.drawable.empty),
                        contentDescription = "Busqueda",
                        modifier = Modifier
                            .width(128.dp)
                            .height(128.dp),
                        contentScale = ContentScale.Fit
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(24.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Text(
                            text = "Realiza una busqueda",
                            textAlign = TextAlign.Center,
                            fontSize = 18.sp
                        )
                    }
                }
            }
            // A null target defaults to "audit" here, so the rows are deduplicated by item code.
            ItemsList(
                list = state.results.orEmpty(),
                onItemClick = onItemClick,
                target = state.target ?: "audit"
            )
        }
    }
}

/**
 * In audit mode this keeps the first item for each itemCode and preserves order, so [A/B1, A/B2,
 * C/B1] becomes [A/B1, C/B1]. Any other target returns the list unchanged.
 */
fun dropDuplicates(items: List<InventoryItem>, target: String): List<InventoryItem> {
    return if (target == "audit") {
        items.distinctBy { it.itemCode }
    } else items
}

/**
 * Builds the LazyColumn key, which must be unique within the list. Audit uses the code alone,
 * which dropDuplicates makes unique. Stock joins code and warehouse, as in "A|B1", and a null
 * warehouse is rendered as "null" in the string.
 */
fun getItemKey(item: InventoryItem, target: String): String {
    return if (target == "audit") item.itemCode else "${item.itemCode}|${item.warehouse}"
}

@Composable
private fun ItemsList(list: List<InventoryItem>, onItemClick: (InventoryItem) -> Unit, target: String) {
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(vertical = 8.dp)) {
        // Deduplication and keys use the same target, so each key is derived from the rows
        // actually shown.
        items(
            items =  dropDuplicates(list, target),
            key = { getItemKey(it, target) }) { item ->
            InventoryRow(item = item, onClick = { onItemClick(item) })
            // The spacer sits inside each item, so a 4 dp gap follows every row, including the
            // last.
            Spacer(modifier = Modifier.height(4.dp))
        }
    }
}
