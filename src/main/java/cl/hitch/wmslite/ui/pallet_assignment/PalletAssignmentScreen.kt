/*
 * Shows a screen for assigning received products to pallets, driven by the state that
 * PalletAssignmentViewModel publishes. PalletAssignmentScreen collects that state and splits the
 * products across two pager tabs: pending products still have stock with no pallet, and completed
 * products have at least one pallet. The bottom bar either opens a scanner tray or asks the view
 * model to start a new pallet. A non-null active scanner in the state shows ScannerBottomSheet,
 * and a non-null palletizing session shows PalletizeItemsDialog, whose confirmation goes back to
 * finalizePalletizing. Finalizing calls savePallets and then navigates with goInventory.
 */
package cl.hitch.wmslite.ui.pallet_assignment

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.TabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch

import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.model.ProductBatchSerie
import cl.hitch.wmslite.repository.ActiveScanner
import cl.hitch.wmslite.ui.components.ScannerBottomSheet

/**
 * Root screen. Every user action goes to the view model, and the dialogs and sheets appear only as
 * a reflection of its state. The only screen-local state is the pager position and whether the
 * scanner tray is open.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun PalletAssignmentScreen(goInventory: () -> Unit, viewModel: PalletAssignmentViewModel) {
  // Collection follows the lifecycle, so state updates pause while the screen is not at least
  // started and resume afterwards.
  val myData = viewModel.uiState.collectAsStateWithLifecycle()

  // The page count of 2 must match the two entries in tabTitles and the two branches of the
  // pager's when.
  val pagerState = rememberPagerState { 2 }
  val scope = rememberCoroutineScope()
  // Held with remember rather than rememberSaveable, so an open tray closes again after a
  // configuration change.
  var showScannerOptions by remember { mutableStateOf(false) }

  Scaffold(
          topBar = {
            TopAppBar(
                    colors =
                            TopAppBarDefaults.largeTopAppBarColors(
                                    containerColor = MaterialTheme.colorScheme.primary,
                                    titleContentColor = Color.White
                            ),
                    title = { Text("Asignar a Pallet") }
            )
          },
          bottomBar = {
            Surface(
                    modifier =
                            Modifier.fillMaxWidth().height(if (showScannerOptions) 160.dp else 116.dp),
                    color = MaterialTheme.colorScheme.primaryContainer
            ) {
              BottomBar(
                      onSelectScanner = { scanner -> viewModel.toggleActiveScanner(scanner) },
                      // The camera option only opens or closes the scanner tray, which grows the
                      // bar from 116 to 160 dp; the tray's options go straight to the view model
                      // as the active scanner.
                      onToggleScannerTray = { showScannerOptions = !showScannerOptions },
                      onNewPallet = { viewModel.openNewPalletDialog() },
                      isScannerTrayVisible = showScannerOptions
              )
            }
          }
  ) { innerPadding ->
    Column(modifier = Modifier.padding(innerPadding)) {
      val tabTitles = listOf("Pendientes", "Completados")

      // The tabs and the pager share pagerState. Swiping moves the tab indicator, and tapping a
      // tab animates the pager to that index inside the coroutine scope, because
      // animateScrollToPage suspends.
      TabRow(selectedTabIndex = pagerState.currentPage) {
        tabTitles.forEachIndexed { index, title ->
          Tab(
                  selected = pagerState.currentPage == index,
                  onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                  text = { Text(text = title) }
          )
        }
      }

      HorizontalPager(state = pagerState) { page ->
        when (page) {
          // The full product list is passed to each tab, and each tab does its own filtering.
          0 ->
                  PendingProductsTab(
                          products = myData.value.products,
                          selectedItems = myData.value.selectedItems,
                          onItemSelect = { itemId -> viewModel.toggleProductSelection(itemId) }
                  )
          1 ->
                  CompletedItemsTab(
                          products = myData.value.products,
                          onFinalize = { scope.launch { viewModel.savePallets(); goInventory() } }
                  )
        }
      }
    }
  }

  // The sheet's visibility depends only on the view model's activeScanner. Both closing paths
  // clear it and collapse the tray. The sheet asks for a location only while a palletizing dialog
  // is open, so a scan started from inside the dialog behaves differently from one started from
  // the bottom bar.
  if (myData.value.activeScanner != null) {
    ScannerBottomSheet(
            onDismiss = {
              showScannerOptions = false
              viewModel.toggleActiveScanner(null)
            },
            onScanSuccess = { manualQrValue ->
              showScannerOptions = false
              viewModel.toggleActiveScanner(null)
            },
            viewModel = viewModel,
            isManualInput = myData.value.activeScanner == ActiveScanner.MANUAL,
            requireLocation = myData.value.palletizingSession != null,
            initialCode = null,
            validWarehouse = null,
            product = null
    )
  }

  // The session is copied to a local val so it can be smart-cast to non-null. The dialog callbacks
  // then capture the same session instance that was rendered.
  val currentSession = myData.value.palletizingSession
  if (currentSession != null) {
    PalletizeItemsDialog(
            session = currentSession,
            onDismiss = { viewModel.closeDialogs() },
            onConfirm = { location, warehouse ->
              viewModel.finalizePalletizing(currentSession, location, warehouse)
            },
            onClickScannerOption = { option ->
              viewModel.toggleActiveScanner(option)
            }
    )
  }
}

/* -------------------- Composables de la UI -------------------- */

@Composable
fun BottomBar(
  onSelectScanner: (ActiveScanner) -> Unit,
  onToggleScannerTray: () -> Unit,
  onNewPallet: () -> Unit,
  isScannerTrayVisible: Boolean
) {
  // The tray row sits above the main row, and its extra height accounts for the larger bar size
  // the screen chooses when the tray is visible.
  Column(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
    // The tray reads the code of an existing pallet with the scanner or by hand.
    if (isScannerTrayVisible) {
      Row(verticalAlignment = Alignment.CenterVertically) {
        // PRODUCT starts a camera scan, while MANUAL opens the same sheet in typed-input mode.
        IconButton(onClick = { onSelectScanner(ActiveScanner.PRODUCT) }) {
          Icon(Icons.Default.QrCode, contentDescription = "Escaner")
        }
        IconButton(onClick = { onSelectScanner(ActiveScanner.MANUAL) }) {
          Icon(Icons.Default.Keyboard, contentDescription = "Ingresar manualmente")
        }
      }
    }
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
      IconButton(onClick = onToggleScannerTray) {
        Icon(Icons.Default.QrCodeScanner, contentDescription = "Buscar Pallet")
      }
      // Weight 1 lets the button take all the width left over after the scanner icon.
      Button(onClick = onNewPallet, modifier = Modifier.weight(1f).padding(8.dp)) {
        Text("Crear Pallet Nuevo")
      }
    }
  }
}

/**
 * Lists the products whose stock has not been fully placed on pallets, with one selectable row per
 * batch or serie.
 */
@Composable
fun PendingProductsTab(
  products: List<Product>,
  selectedItems: Set<String>,
  onItemSelect: (String) -> Unit
) {
  // A product is pending while its pallet quantities add up to strictly less than stockRead. For
  // example, with stockRead 10, pallets of 4 and 3 (sum 7) keep it pending, while pallets of 4 and
  // 6 (sum 10) remove it.
  val pendingProducts = products.filter { it.pallets.sumOf { pallet -> pallet.palletQuantity } < it.stockRead }
  LazyColumn(
          contentPadding = PaddingValues(16.dp),
          verticalArrangement = Arrangement.spacedBy(16.dp)
  ) {
    // The placeholder fills 80% of the list's viewport height so the message appears roughly
    // centred.
    if (pendingProducts.isEmpty()) {
      item {
        Box(
                modifier = Modifier.fillParentMaxWidth().fillParentMaxHeight(0.8f),
                contentAlignment = Alignment.Center
        ) { Text("No hay artículos de recepción pendientes.") }
      }
    }
    // Product ids are used as stable keys. LazyColumn rejects duplicate keys, so ids must be
    // unique within the list.
    items(items = pendingProducts, key = { it.id }) { product ->
      ProductAssignmentCard(
              product = product,
              selectedItems = selectedItems,
              onItemSelect = onItemSelect
      )
    }
  }
}

/**
 * Renders one product with selectable rows for its batches. Selection state lives in the caller's
 * selectedItems set and is keyed by batch/serie id.
 */
@Composable
fun ProductAssignmentCard(
  product: Product,
  selectedItems: Set<String>,
  onItemSelect: (String) -> Unit
) {
  Card(elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)) {
    Column(modifier = Modifier.padding(16.dp)) {
      Text(product.name, style = MaterialTheme.typography.titleLarge)
      Text("Código: ${product.itemCode}", style = MaterialTheme.typography.bodySmall)
      Spacer(modifier = Modifier.height(12.dp))

      // For a line that has any numbered batch or serie, only the numbered entries are shown, and
      // its unnumbered entries are skipped. A line with no batchSeries at all shows nothing.
      product.lines.forEach { line ->
        val seriesWithContent = line.batchSeries.filter { it.batchSerieNumber.isNotEmpty() }

        if (seriesWithContent.isNotEmpty()) {
          seriesWithContent.forEach { series ->
            val isSelected = selectedItems.contains(series.id)
            BatchAssignmentItem(
                    product = product,
                    batchSerie = series,
                    isSelected = isSelected,
                    onSelect = { onItemSelect(series.id) }
            )
            // Spacing goes after every numbered row, including the last one.
            Spacer(modifier = Modifier.height(8.dp))
          }
        } else {
          // Lines without batch/serie numbers use their first entry
          val defaultSeries = line.batchSeries.firstOrNull()
          if (defaultSeries != null) {
            val isSelected = selectedItems.contains(defaultSeries.id)
            BatchAssignmentItem(
                    product = product,
                    batchSerie = defaultSeries,
                    isSelected = isSelected,
                    onSelect = { onItemSelect(defaultSeries.id) }
            )
          }
        }
      }
    }
  }
}

/**
 * Shows a single batch or serie with the quantity still pending for it. If nothing is pending,
 * nothing is drawn, so a product card can hold fewer rows than it has batches.
 */
@Composable
fun BatchAssignmentItem(
  product: Product,
  batchSerie: ProductBatchSerie,
  isSelected: Boolean,
  onSelect: () -> Unit
) {
  // A missing or non-positive batchSerieQuantity falls back to the product's whole stockRead. For
  // example, a batch quantity of null or 0 with stockRead 10 gives a total of 10.
  val totalQtyForSerie = batchSerie.batchSerieQuantity?.takeIf { it > 0 } ?: product.stockRead
  val pendingQtyForSerie =
          totalQtyForSerie -
                  product.pallets.sumOf {
                    // An empty batch number becomes null for the comparison, so an unnumbered
                    // entry counts only pallets whose batchSerieNumber is null. For example,
                    // stockRead 10 with null-numbered pallets of 7 leaves 3 pending. A numbered
                    // batch with quantity 5 and pallets of 2 for that number leaves 3 pending.
                    if (it.batchSerieNumber == batchSerie.batchSerieNumber.ifEmpty { null }) {
                      it.palletQuantity
                    } else 0
                  }

  // The return happens before any UI is emitted, so a fully assigned batch takes up no space in
  // the card.
  if (pendingQtyForSerie <= 0) {
    return // No mostrar si ya está completamente asignado
  }

  OutlinedCard {
    Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
    ) {
      Column(modifier = Modifier.weight(1f)) {
        if (batchSerie.batchSerieNumber.isNotEmpty()) {
          Text(
                  "Lote/Serie: ${batchSerie.batchSerieNumber}",
                  fontWeight = FontWeight.Bold
          )
        }
        Text("Cantidad pendiente: $pendingQtyForSerie")
      }

      // Tapping only reports the toggle upward. The check mark changes when the caller passes a
      // new isSelected.
      IconButton(onClick = onSelect) {
        Icon(
                imageVector =
                        if (isSelected) Icons.Filled.CheckCircle
                        else Icons.Filled.RadioButtonUnchecked,
                contentDescription = "Seleccionar item",
                tint = if (isSelected) MaterialTheme.colorScheme.primary
                else MaterialTheme.colorScheme.onSurfaceVariant
        )
      }
    }
  }
}

/**
 * Confirms which items go onto the session's target pallet. When there is no target pallet, it
 * offers warehouse and location fields for a new pallet. Both fields are local state that starts
 * empty.
 */
@Composable
fun PalletizeItemsDialog(
  session: PalletizingSession,
  onDismiss: () -> Unit,
  onConfirm: (String?, String?) -> Unit,
  onClickScannerOption: (ActiveScanner) -> Unit
) {
  var location by remember { mutableStateOf("") }
  var warehouse by remember { mutableStateOf("") }

  // This reruns whenever targetPallet changes. It copies the pallet's location and warehouse into
  // the local fields, and a null pallet field keeps the current value instead of blanking it.
  LaunchedEffect(session.targetPallet) {
    if (session.targetPallet != null) {
      location = session.targetPallet.location ?: location
      warehouse = session.targetPallet.warehouse ?: warehouse
    }
  }

  // The confirm button sends location and warehouse with empty strings turned into null. The clear
  // button, which empties both fields, therefore confirms with nulls.
  AlertDialog(
          onDismissRequest = onDismiss,
          title = {
            Text(
                    when (session.targetPallet?.palletCode) {
                      null -> {
                        "Crear Pallet Nuevo"
                      }
                      else -> {
                        "Agregar a Pallet ${session.targetPallet.palletCode}"
                      }
                    }
            )
          },
          text = {
            Column {
              // With no target pallet, the editable inputs are shown. Otherwise the pallet's
              // stored location and warehouse are shown read-only, with "N/A" for missing values.
              if (session.targetPallet == null) {
              // Location and warehouse are filled through the scanner options
              OutlinedTextField(
                      value = warehouse,
                      onValueChange = { warehouse = it },
                      enabled = false,
                      label = { Text("Nombre Bodega") }
              )
              Row(
                  modifier = Modifier.fillMaxWidth(),
                  verticalAlignment = Alignment.CenterVertically
              ) {
                // The field has weight 9 against the unweighted clear icon, so it takes nearly the
                // whole row.
                OutlinedTextField(
                    modifier = Modifier.fillMaxWidth().weight(9f),
                    value = location,
                    onValueChange = { location = it },
                    enabled = false,
                    label = { Text("Nombre Ubicación") }
                )
                IconButton(
                    onClick = { location = ""; warehouse = "" }
                ) {
                  Icon(Icons.Filled.Clear, contentDescription = "Limpiar")
                }
              }
              Row(
                  verticalAlignment = Alignment.Top,
              ) {
                // These call the same view model entry point as the bottom bar's tray. Because the
                // session is open, the sheet that opens asks for a location.
                IconButton(onClick = { onClickScannerOption(ActiveScanner.PRODUCT) }) {
                  Icon(Icons.Default.QrCode, contentDescription = "Escaner")
                }
                IconButton(onClick = {
                  onClickScannerOption(ActiveScanner.MANUAL)
                }) {
                  Icon(Icons.Default.Keyboard, contentDescription = "Ingresar manualmente")
                }
              }
            } else {
              Text("Ubicación: ${session.targetPallet?.location ?: "N/A"}", style = MaterialTheme.typography.bodyMedium)
              Text("Bodega: ${session.targetPallet?.warehouse ?: "N/A"}", style = MaterialTheme.typography.bodyMedium)
            }
              // The divider and the item list appear in both branches, whether the pallet is new
              // or existing.
              HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
              Text("Productos a agregar:")
              // Capping the height at 200 dp makes a long item list scroll inside the dialog
              // instead of stretching it.
              LazyColumn(
                modifier = Modifier.heightIn(max = 200.dp)
              ) {
                // Each row takes the quantity to put on the pallet for its batch.
                items(session.itemsToPalletize.size) { index ->
                  PalletizeItemsItemContent(session.itemsToPalletize)(this, index)
                }
              }
            }
          },
          confirmButton = {
            Button(onClick = { onConfirm(location.ifEmpty { null }, warehouse.ifEmpty { null }) }) {
              Text("Confirmar")
            }
          },
          dismissButton = { Button(onClick = onDismiss) { Text("Cancelar") } }
  )
}

/**
 * Lists every product with at least one pallet and offers the action that finishes the reception.
 */
@Composable
fun CompletedItemsTab(
  products: List<Product>,
  onFinalize: () -> Unit
) {
  // Any pallet is enough to count a product as completed, so a partly assigned product appears in
  // both tabs.
  val completedProducts = products.filter { it.pallets.isNotEmpty() }

  Column(modifier = Modifier.fillMaxSize()) {
    // Weight 1 lets the list take the remaining height, which keeps the finalize button pinned
    // below it.
    LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
      if (completedProducts.isEmpty()) {
        item {
          Box(
                  modifier = Modifier.fillParentMaxWidth().fillParentMaxHeight(0.8f),
                  contentAlignment = Alignment.Center
          ) { Text("Aún no se han completado pallets.") }
        }
      } else {
        items(items = completedProducts, key = { it.id }) { product ->
          CompletedProductSummaryCard(product = product)
        }
      }
    }

    // The finalize button appears only when there is at least one product with a pallet.
    if (completedProducts.isNotEmpty()) {
      Button(
              onClick = onFinalize,
              modifier = Modifier.fillMaxWidth().padding(16.dp)
      ) { Text("Finalizar Recepción") }
    }
  }
}

/**
 * Summarises one product's pallets grouped first by batch or serie and then by pallet code. Groups
 * appear in the order their first pallet occurs, because groupBy keeps insertion order.
 */
@Composable
fun CompletedProductSummaryCard(product: Product) {
  Card(elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)) {
    Column(modifier = Modifier
      .padding(16.dp)
      .fillMaxWidth()) {
      Text(product.name, style = MaterialTheme.typography.titleLarge)
      Text("Código: ${product.itemCode}", style = MaterialTheme.typography.bodySmall)
      HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))

      // Pallets without a batch number are grouped under a null key, which is shown as "General".
      val palletsBySeries = product.pallets.groupBy { it.batchSerieNumber }
      palletsBySeries.forEach { (series, palletsInSeries) ->
        Text(
                "Lote/Serie: ${series ?: "General"}",
                modifier = Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
        )
        // Several pallet records with the same code merge into one row. For example, two P1
        // records of 3 and 2 in the same serie show as a single row with quantity 5.
        val palletsByCode = palletsInSeries.groupBy { it.palletCode }
        palletsByCode.forEach { (palletCode, palletsInCode) ->
          Row(
                  modifier =
                          Modifier.fillMaxWidth().padding(start = 8.dp, top = 4.dp),
                  horizontalArrangement = Arrangement.SpaceBetween,
                  verticalAlignment = Alignment.Top
          ) {
            Text("• Pallet: ${palletCode ?: "N/A"}")
            Text("Cantidad: ${palletsInCode.sumOf { it.palletQuantity }}")
          }
        }
      }
    }
  }
}
