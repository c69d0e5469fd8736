/*
 * Shows the working screen for one document: a title chosen by document type, a bottom bar with a
 * menu and two scanner toggles, and a two-tab pager with a product list and a summary that depends
 * on the type. InventoryScreen collects the view model's uiState once and passes the State object,
 * not its value, down to every child. Each child reads viewState.value when it composes and sends
 * user actions back to the view model (scanner toggles, product selection, search and filter
 * setters) or to navigation callbacks. When a product is chosen for a detail, location or
 * batch/series screen, it is selected in the view model before the navigation callback runs.
 * Purely visual flags, such as an open menu, a visible search field or an open dialog, are held in
 * local remembered state.
 */
package cl.hitch.wmslite.ui.inventory

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material.icons.filled.KeyboardAlt
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cl.hitch.wmslite.R
import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.model.moduleTypeFromCode
import cl.hitch.wmslite.model.ModuleType
import cl.hitch.wmslite.repository.ActiveScanner
import cl.hitch.wmslite.ui.components.IScannerViewModel
import cl.hitch.wmslite.ui.components.IfErrorShowSnackbar
import cl.hitch.wmslite.ui.components.IfOfflineShowSnackbar
import cl.hitch.wmslite.ui.components.InventorySummary
import cl.hitch.wmslite.ui.components.MovementSummary
import cl.hitch.wmslite.ui.components.MovementType
import cl.hitch.wmslite.ui.components.PickingRoute
import cl.hitch.wmslite.ui.components.ProductCard
import cl.hitch.wmslite.ui.components.ProductMenuOption
import cl.hitch.wmslite.ui.components.ReceptionFolioDialog
import cl.hitch.wmslite.ui.components.ReceptionSummary
import cl.hitch.wmslite.ui.components.ScannerBottomSheet
import cl.hitch.wmslite.ui.components.ShowProgressIndicator
import cl.hitch.wmslite.ui.components.TextProgressIndicator
import cl.hitch.wmslite.ui.components.TransferSummary
import kotlinx.coroutines.launch

@Composable
fun InventoryScreen(
    goLocationsAssignment: () -> Unit,
    goLocationsAssignment2: () -> Unit,
    goPalletsAssignment: () -> Unit,
    goBack: (ModuleType) -> Unit,
    goProductDetail: (ActiveScanner?) -> Unit,
    goProductBatchSeries: () -> Unit,
    goProductLocations: () -> Unit,
    goSend: () -> Unit,
    viewModel: InventoryViewModel
) {
    // Collection follows the lifecycle, so updates are received only while the screen is at least
    // started. The State itself is handed down so that children and click lambdas always read the
    // newest value.
    val viewState = viewModel.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    // This value is read during composition, so the back and location-assignment lambdas keep the
    // type from the last recomposition, not a live value.
    val documentType = viewState.value.document.type
    // rememberSaveable keeps the folio dialog open across configuration changes such as rotation.
    // A plain remember would close it.
    val showFolioReceptionDialog = rememberSaveable { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    BackHandler(enabled = false) {
        moduleTypeFromCode(documentType)!!.apply {
            goBack(this)
        }
    }

    Surface(color = MaterialTheme.colorScheme.background) {
        Scaffold(
            topBar = {
                InventoryTopBar(
                    viewState = viewState,
                    onClickBack = {
                        viewModel.resetState()
                        checkNotNull(moduleTypeFromCode(documentType)).apply {
                            goBack(this)
                        }
                    }
                )
            },
            bottomBar = {
                InventoryBottomBar(
                    viewState = viewState,
                    onClickScannerMenu = {
                        viewModel.also { vm ->
                            // Si fue invocado activeScanner == null para cerrar modal, es necesario limpiar también variables dependientes
                            if (it == null) {
                                vm.toggleActiveScanner(it)
                                vm.selectProduct(null)
                            } else {
                                vm.toggleActiveScanner(it)
                            }
                        }
                    },
                    onClickSendDocument = {
                        // The coroutine belongs to this composable's scope and is cancelled if the
                        // screen leaves composition first.
                        coroutineScope.launch {
                            // The send decision and the call to goSend are both left to
                            // sendDocumentIfAllowed. This screen only supplies the scope and the
                            // two arguments.
                            sendDocumentIfAllowed(viewModel, goSend)
                        }
                    },
                    onClickLocationAssignment = {
                        // Only transfer and picking types navigate. Any other type stays on this
                        // screen.
                        when (documentType) {
                            "transferencia" -> goLocationsAssignment2()
                            "picking_fr", "picking_ot", "picking_sr" -> goLocationsAssignment()
                            else -> {
                                //nothing
                            }
                        }
                    },
                    onClickPalletAssignment = {
                        goPalletsAssignment()
                    },
                    onClickReceptionFolio = {
                        showFolioReceptionDialog.value = true
                    }
                )
            },
            snackbarHost = {
                SnackbarHost(hostState = snackbarHostState) { data ->
                    Snackbar(
                        modifier = Modifier.padding(16.dp),
                        action = {
                            data.visuals.actionLabel?.let {
                                // The action button appears only when the snackbar was shown with
                                // an action label. A message without one shows only its text.
                                TextButton(onClick = { data.performAction() }) {
                                    Text(text = it)
                                }
                            }
                        }
                    ) { Text(text = data.visuals.message) }
                }
            }
        ) { paddingValues ->
            InventoryScreenContent(
                viewState = viewState,
                contentPadding = paddingValues,
                snackbarHostState = snackbarHostState,
                onProductClick = {
                    viewModel.also { vm ->
                        vm.selectProduct(it)
                        // The scanner is read from viewState at click time, not at composition.
                        goProductDetail(viewState.value.activeScanner)
                    }
                },
                onMenuClick = { product, productMenuOption ->
                    when (productMenuOption) {
                        ProductMenuOption.Remove -> {
                            // Removal runs in the composable's coroutine scope and does not
                            // navigate. The list updates only when the view model emits a new
                            // state.
                            coroutineScope.launch {
                                viewModel.removeProductInDocument(product)
                            }
                        }
                        ProductMenuOption.Locations -> {
                            // The product is selected before navigating, so the next screen shows it.
                            viewModel.selectProduct(product)
                            goProductLocations()
                        }
                        ProductMenuOption.BatchSeries -> {
                            // This uses the same select-then-navigate order as Locations, so the
                            // batch/series screen finds the product already selected.
                            viewModel.selectProduct(product)
                            goProductBatchSeries()
                        }
                    }
                },
                viewModel = viewModel
            )
        }

        // Mostrar modal Cámara/Manual
        viewState.value.activeScanner?.apply {
            // The sheet stays composed while activeScanner is non-null. isManualInput is true only
            // for MANUAL, so PRODUCT opens the non-manual variant. Dismissing clears both the
            // scanner and the selected product, the same as the bottom bar's null path. The cast
            // needs InventoryViewModel to implement IScannerViewModel, otherwise it throws
            // ClassCastException.
            ScannerBottomSheet(
                onDismiss = {
                    viewModel.also { vm ->
                        vm.toggleActiveScanner(null)
                        vm.selectProduct(null)
                    }
                },
                viewModel = viewModel as IScannerViewModel,
                isManualInput = this == ActiveScanner.MANUAL,
                requireLocation = viewModel.repository.productRepository.requireLocationInRead,
                initialCode = null,
                validWarehouse = null,
                product = viewState.value.selectedProduct
            )
        }

        // The folio dialog can only appear for reception and reservation documents. For any other
        // type, setting the flag from the menu draws nothing.
        if (viewState.value.document.type == "recepcion" || viewState.value.document.type == "reservacion") {
            if (showFolioReceptionDialog.value) {
                // The dialog opens with the folio values held in the view model. On confirm it
                // closes first, then stores the folio together with the document kind converted to
                // its string form.
                ReceptionFolioDialog(
                    initialValues = viewModel.getReceptionFolio(),
                    onDismissRequest = {
                        showFolioReceptionDialog.value = false
                    },
                    onConfirm = { folioValue, tipoDocumento ->
                        showFolioReceptionDialog.value = false
                        viewModel.setReceptionFolio(folioValue, tipoDocumento.toString())
                    }
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InventoryTopBar(
    viewState: State<InventoryViewState>,
    onClickBack: () -> Unit
) {
    // The title comes from titleFromDocument, so a type it does not know gives an empty title. The
    // close icon runs onClickBack, which resets the state and navigates to the module.
    TopAppBar(
        title = { Text(titleFromDocument(viewState.value.document)) },
        actions = {
            IconButton(
                onClick = onClickBack
            ) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = null,
                    modifier = Modifier.padding(8.dp)
                )
            }
        }
    )
}

@Composable
fun InventoryBottomBar(
    viewState: State<InventoryViewState>,
    onClickScannerMenu: (ActiveScanner?) -> Unit,
    onClickSendDocument: () -> Unit,
    onClickLocationAssignment: () -> Unit,
    onClickPalletAssignment: () -> Unit,
    onClickReceptionFolio: () -> Unit
) {
    // Whether the overflow menu is open is kept in plain remember, so it is lost on configuration
    // change. The menu icon toggles it, and the same state object is given to DropdownMenuContent.
    val showMenu = remember { mutableStateOf(false) }

    BottomAppBar {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = { showMenu.value = !showMenu.value }
            ) {
                Icon(
                    imageVector = Icons.Filled.Menu,
                    contentDescription = null,
                    modifier = Modifier.size(32.dp)
                )
            }

            DropdownMenu(
                expanded = showMenu.value,
                onDismissRequest = { showMenu.value = false }
            ) {
                DropdownMenuContent(
                    viewState = viewState,
                    onClickLocationAssignment = onClickLocationAssignment,
                    onClickPalletAssignment = onClickPalletAssignment,
                    onClickReceptionFolio = onClickReceptionFolio,
                    onClickSendDocument = onClickSendDocument,
                    showMenu = showMenu
                )
            }

            Spacer(Modifier.weight(1f))

            // Each scanner button works as a toggle. Pressing PRODUCT while PRODUCT is active
            // sends null, which closes the sheet and clears the selected product. Pressing it
            // while MANUAL is active sends PRODUCT and switches directly, with no close in
            // between.
            IconButton(
                onClick = {
                    onClickScannerMenu(
                        if (viewState.value.activeScanner == ActiveScanner.PRODUCT) null
                        else ActiveScanner.PRODUCT
                    )
                }
            ) {
                // An active scanner is shown by a different icon and the error color. An inactive
                // one uses onSurface.
                Icon(
                    imageVector = if (viewState.value.activeScanner == ActiveScanner.PRODUCT) Icons.Filled.QrCodeScanner else Icons.Filled.QrCode,
                    contentDescription = null,
                    tint = if (viewState.value.activeScanner != ActiveScanner.PRODUCT) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.error,
                    modifier = Modifier.size(32.dp)
                )
            }

            Spacer(Modifier.width(8.dp))

            // This mirrors the product toggle for MANUAL input, so at most one of the two scanners
            // is active at a time.
            IconButton(
                onClick = {
                    onClickScannerMenu(
                        if (viewState.value.activeScanner == ActiveScanner.MANUAL) null
                        else ActiveScanner.MANUAL
                    )
                }
            ) {
                Icon(
                    imageVector = if (viewState.value.activeScanner == ActiveScanner.MANUAL) Icons.Filled.Keyboard else Icons.Filled.KeyboardAlt,
                    contentDescription = null,
                    tint = if (viewState.value.activeScanner != ActiveScanner.MANUAL) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.error,
                    modifier = Modifier.size(32.dp)
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InventoryScreenContent(
    viewState: State<InventoryViewState>,
    contentPadding: PaddingValues,
    snackbarHostState: SnackbarHostState,
    onProductClick: (Product) -> Unit,
    onMenuClick: (Product, ProductMenuOption) -> Unit,
    viewModel: InventoryViewModel
) {
    val documentType = viewState.value.document.type
    val inventoryType = viewState.value.document.inventoryType
    val products = viewState.value.products
    val inventoryLocations = viewState.value.inventoryLocations
    val completionStates = viewState.value.completionStates
    val isLoading = viewState.value.isLoading

    // && binds tighter than ||, so the inventoryType check applies only to "inventory". For
    // example, an "inventory" document with inventoryType 0 and no products shows no tabs, while
    // inventoryType 2 shows them even when empty. While loading, neither the tabs nor the empty
    // view appear, only the progress indicator.
    val showSectionsTab = !isLoading && (products.isNotEmpty() ||
            documentType == "inventory" && inventoryType != 0 ||
            documentType == "_transferencia_" || documentType == "entrada" || documentType == "salida")
    val showEmptyTab = !isLoading && products.isEmpty()
    // This is true only when the list is empty and the type is one that documentMustHaveProducts
    // lists. Because it implies showEmptyTab, the empty branch below is taken exactly when
    // showEmptyTab holds.
    val showEmptyDocument = showEmptyTab && documentMustHaveProducts(documentType)

    // The page count is fixed at two: page 0 is the product list and page 1 is the summary.
    val pagerState = rememberPagerState { 2 }
    val coroutineScope = rememberCoroutineScope()

    // Títulos de las dos pestañas según el tipo de documento
    val (tab1Title, tab2Title) = when (documentType) {
        "inventory" -> "Contado" to "Inventario"
        "transferencia" -> "Productos" to "Movimientos"
        "entrada" -> "Productos" to "Resumen"
        "reservacion" -> "Productos" to "Resumen"
        "picking_fr" -> "Productos" to "Ruta"
        "picking_ot" -> "Materiales" to "Resumen"
        "picking_sr" -> "Productos" to "Ruta"
        "salida" -> "Productos" to "Resumen"
        "_transferencia_" -> "Productos" to "Movimientos"
        "recepcion" -> "Productos" to "Resumen"
        "produccion" -> "Producto" to "Resumen"
        else -> "" to ""
    }

    Column(modifier = Modifier.padding(contentPadding)) {
        ShowProgressIndicator(viewState.value.isLoading)

        if (showSectionsTab) {
            PrimaryTabRow(selectedTabIndex = pagerState.currentPage) {
                Tab(
                    selected = pagerState.currentPage == 0,
                    onClick = {
                        coroutineScope.launch {
                            // scrollToPage is a suspend call that jumps without animation, so it
                            // has to run in a coroutine and cannot run directly in onClick.
                            pagerState.scrollToPage(0)
                        }
                    },
                    text = { Text(text = tab1Title) }
                )
                Tab(
                    selected = 1 == pagerState.currentPage,
                    onClick = {
                        coroutineScope.launch {
                            pagerState.scrollToPage(1)
                        }
                    },
                    text = { Text(text = tab2Title) }
                )
            }

            // weight(1f) gives the pager the height left over after the progress indicator and the
            // tab row.
            HorizontalPager(
                modifier = Modifier.fillMaxSize().weight(1f),
                state = pagerState,
            ) { index ->
                when (index) {
                    0 -> {
                        ProductListTab(
                            viewState = viewState,
                            onProductClick = onProductClick,
                            onMenuClick = onMenuClick,
                            viewModel = viewModel
                        )
                    }
                    1 -> {
                        SummaryTab(
                            viewState = viewState,
                            viewModel = viewModel
                        )
                    }
                }
            }
        } else if (showEmptyDocument || showEmptyTab) {
            EmptyContent(documentType = documentType, isFiltered = false)
        }

        val error = viewState.value.error
        // Both snackbars are requested on every composition of this column. The error message
        // comes from the view model's state.
        IfErrorShowSnackbar(snackbarHostState, message = error)
        IfOfflineShowSnackbar(snackbarHostState)
    }
}


@Composable
fun ProductListTab(
    viewState: State<InventoryViewState>,
    onProductClick: (Product) -> Unit,
    onMenuClick: (Product, ProductMenuOption) -> Unit,
    viewModel: InventoryViewModel
) {
    val products = viewState.value.products
    val documentType = viewState.value.document.type
    val showSearch = remember { mutableStateOf(false) }
    val showFilter = remember { mutableStateOf(false) }

    val types = listOf(
        "recepcion",
        "reservacion",
        "transferencia",
        "picking_fr",
        "picking_sr",
        "picking_ot",
        "produccion"
    )

    val filteredProducts = products
        .filter { product ->
            val isCompleted = product.documentType in types && product.stockDocument > 0 &&
                    product.stockDocument == product.stockRead
            // A blank query matches every product. Otherwise the match is a case-insensitive
            // substring of the item code or the name, so "ab" matches the code "XAB-01".
            val matchesSearch = if (viewState.value.searchQuery.isBlank()) true
            else product.itemCode.contains(viewState.value.searchQuery, ignoreCase = true) ||
                    product.name.contains(viewState.value.searchQuery, ignoreCase = true)
            matchesSearch && when (viewState.value.activeFilter) {
                ProductFilter.All -> true
                ProductFilter.Completed -> isCompleted
                ProductFilter.Pending -> !isCompleted
                // A product qualifies if it manages batches or series, where each flag is compared
                // with 1.
                ProductFilter.WithBatchSeries -> product.manageBatch == 1 || product.manageSerie == 1
            }
        }

    Column(modifier = Modifier.fillMaxSize()) {
        // The counter is shown only for document types that come with a fixed list. The total is
        // the unfiltered product count, and completed is the number of completion-state entries
        // whose quantity is complete. So the counter ignores the search and the filter, and it
        // uses a different rule from isCompleted above.
        if (!listOf("_transferencia_", "inventory", "entrada", "salida", "produccion").contains(documentType)) {
            val totalProducts = products.size
            val completedProducts = viewState.value.completionStates.values.count {
                it.isQuantityComplete
            }
            TextProgressIndicator(requiredQuantity = totalProducts, completedQuantity = completedProducts)
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // Closing the search field also clears the query. Otherwise a hidden query would keep
            // filtering the list.
            IconButton(
                onClick = {
                    showSearch.value = !showSearch.value
                    if (!showSearch.value) {
                        viewModel.onSearchQueryChange("")
                    }
                }
            ) {
                Icon(
                    imageVector = Icons.Default.Search,
                    contentDescription = "Buscar",
                    tint = if (showSearch.value) Color.Red else LocalContentColor.current
                )
            }

            IconButton(
                onClick = { showFilter.value = true }
            ) {
                Icon(
                    imageVector = Icons.Default.FilterList,
                    contentDescription = "Filtrar",
                    tint = if (viewState.value.activeFilter != ProductFilter.All) Color.Red else LocalContentColor.current
                )
            }
        }

        if (showSearch.value) {
            TextField(
                value = viewState.value.searchQuery,
                onValueChange = {
                    viewModel.onSearchQueryChange(it)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                label = { Text("Buscar producto") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                singleLine = true
            )
        }

        // Choosing a filter stores it in the view model as the list filter and closes the dialog.
        // Closing the dialog without a choice keeps the current filter.
        if (showFilter.value) {
            FilterDialog(
                onDismiss = { showFilter.value = false },
                onFilterSelected = { filter ->
                    viewModel.onFilterChange(filter)
                    showFilter.value = false
                }
            )
        }

        if (filteredProducts.isEmpty()) {
            // The empty view is in filtered mode when the search field is open, even with a blank
            // query, or when a filter other than All is active. In that mode it shows the no-match
            // message instead of the prompt to scan.
            EmptyContent(
                documentType = documentType,
                isFiltered = showSearch.value || viewState.value.activeFilter != ProductFilter.All
            )
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize().weight(1f)) {
                // Each row receives the filtered list and its index, so the card always describes
                // the product at that position of what is displayed.
                itemsIndexed(filteredProducts) { index, _ ->
                    productRow(
                        products = filteredProducts,
                        onMenuClick = onMenuClick,
                        onProductClick = onProductClick,
                        index = index
                    )
                }
            }
        }
    }
}

/**
 * One product card of the list: products[index], reporting taps and menu options with its product.
 */
@Composable
fun productRow(
    products: List<Product>,
    onMenuClick: (Product, ProductMenuOption) -> Unit,
    onProductClick: (Product) -> Unit,
    index: Int
) {
    // The index must lie within products. It comes from itemsIndexed over the same list.
    val product = products[index]
    ProductCard(
        product = product,
        onMenuClick = { onMenuClick(product, it) },
        onClick = { onProductClick(product) }
    )
}

/**
 * The summary page has its own search query and filter in the view model, separate from the list
 * page, so filtering one tab leaves the other unchanged.
 */
@Composable
fun SummaryTab(
    viewState: State<InventoryViewState>,
    viewModel: InventoryViewModel
) {
    val documentType = viewState.value.document.type
    val products = viewState.value.products
    val completionStates = viewState.value.completionStates
    val inventoryLocations = viewState.value.inventoryLocations

    val showSearch = remember { mutableStateOf(false) }
    val showFilter = remember { mutableStateOf(false) }

    val filteredProducts = products
        .filter { product ->
            val completionState = completionStates[product.id]
            // Completion comes from completionStates keyed by product id. A product with no entry
            // counts as not fully complete, so under Pending it is shown and under Completed it is
            // hidden.
            val isFullyComplete = completionState?.let {
                it.isFullyComplete
            } ?: false
            val matchesSearch = if (viewState.value.searchQuerySummary.isBlank()) true
            else product.itemCode.contains(viewState.value.searchQuerySummary, ignoreCase = true) ||
                    product.name.contains(viewState.value.searchQuerySummary, ignoreCase = true)
            matchesSearch && when (viewState.value.activeFilterSummary) {
                ProductFilter.All -> true
                ProductFilter.Completed -> isFullyComplete
                ProductFilter.Pending -> !isFullyComplete
                ProductFilter.WithBatchSeries -> {
                    product.manageBatch == 1 || product.manageSerie == 1
                }
            }
        }

    Column(modifier = Modifier.fillMaxSize()) {
        // Picking and inventory summaries take the whole product or location data. For those types
        // the counter, the search bar and the filter dialog are omitted, because the filtered list
        // would have no effect.
        if (!listOf("picking_fr", "picking_sr", "inventory").contains(documentType)) {
            val totalProducts = products.size
            // Unlike the list tab, this counter counts entries that are fully complete, not only
            // those whose quantity is complete.
            val completedProducts = completionStates.values.count { it.isFullyComplete }
            TextProgressIndicator(requiredQuantity = totalProducts, completedQuantity = completedProducts)
        }

        if (!listOf("picking_fr", "picking_sr", "inventory").contains(documentType)) {
            // Search and Filter Bar
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                IconButton(
                    onClick = {
                        showSearch.value = !showSearch.value
                        if (!showSearch.value) {
                            // Hiding the summary search field clears the summary query, in the
                            // same way as the list tab does.
                            viewModel.onSearchQuerySummaryChange("")
                        }
                    }
                ) {
                    Icon(
                        imageVector = Icons.Default.Search,
                        contentDescription = "Buscar",
                        tint = if (showSearch.value) Color.Red else LocalContentColor.current
                    )
                }

                IconButton(
                    onClick = { showFilter.value = true }
                ) {
                    Icon(
                        imageVector = Icons.Default.FilterList,
                        contentDescription = "Filtrar",
                        tint = if (viewState.value.activeFilterSummary != ProductFilter.All) Color.Red else LocalContentColor.current
                    )
                }
            }

            if (showSearch.value) {
                TextField(
                    value = viewState.value.searchQuerySummary,
                    onValueChange = {
                        viewModel.onSearchQuerySummaryChange(it)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    label = { Text("Buscar producto") },
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                    singleLine = true
                )
            }

            if (showFilter.value) {
                FilterDialog(
                    onDismiss = { showFilter.value = false },
                    onFilterSelected = { filter ->
                        viewModel.onFilterSummaryChange(filter)
                        showFilter.value = false
                    }
                )
            }
        }

        // The page body depends on the document type. A type that is not matched, such as
        // "despacho", gets only the counter and the search bar here.
        when (documentType) {
            "inventory" -> {
                InventorySummary(
                    inventoryLocations = inventoryLocations
                )
            }
            "transferencia", "_transferencia_" -> {
                // Both transfer variants share this summary. It gets the filtered products, but
                // still receives the full completion map for lookups.
                TransferSummary(
                    products = filteredProducts,
                    completionStates = completionStates,
                    modifier = Modifier.weight(1f)
                )
            }
            "entrada", "salida" -> {
                // Only "entrada" maps to ENTRY, and the "salida" case is the only other type that
                // reaches this branch.
                val movementType = if (documentType == "entrada") {
                    MovementType.ENTRY
                } else {
                    MovementType.EXIT
                }
                MovementSummary(
                    products = filteredProducts,
                    completionStates = completionStates,
                    movementType = movementType,
                    description = viewState.value.document.name,
                    modifier = Modifier.weight(1f)
                )
            }
            "reservacion", "recepcion" -> {
                ReceptionSummary(
                    products = filteredProducts,
                    completionStates = completionStates,
                    modifier = Modifier.weight(1f)
                )
            }
            "picking_fr", "picking_sr" -> {
                // The route is built from every product and the document, without any search or
                // filter applied.
                PickingRoute(
                    products = products,
                    document = viewState.value.document
                )
            }
            "picking_ot" -> {
                val itemCode = viewState.value.document.itemCode
                // For example, name "OF-12" with item code "P100" gives "Consumo de materiales
                // para fabricacion: OF-12 (Codigo: P100)". A blank item code leaves out the part
                // in parentheses.
                val description = buildString {
                    append("Consumo de materiales para fabricacion: ${viewState.value.document.name}")
                    if (itemCode.isNotBlank()) {
                        append(" (Codigo: $itemCode)")
                    }
                }
                MovementSummary(
                    products = filteredProducts,
                    completionStates = completionStates,
                    movementType = MovementType.CONSUMPTION,
                    description = description,
                    modifier = Modifier.weight(1f)
                )
            }
            "produccion" -> {
                val itemCode = viewState.value.document.itemCode
                // The text is built the same way as in the picking_ot case, with a different lead
                // text and the finished-product reception movement type.
                val description = buildString {
                    append("Recepcion de producto terminado: ${viewState.value.document.name}")
                    if (itemCode.isNotBlank()) {
                        append(" (Codigo: $itemCode)")
                    }
                }
                MovementSummary(
                    products = filteredProducts,
                    completionStates = completionStates,
                    movementType = MovementType.FINISHED_PRODUCT_RECEPTION,
                    description = description
                )
            }
        }
    }
}

/**
 * Every option reports its filter through onFilterSelected, and the caller closes the dialog. The
 * confirm button and an outside tap both call onDismiss only, so the current filter stays.
 */
@Composable
fun FilterDialog(
    onDismiss: () -> Unit,
    onFilterSelected: (ProductFilter) -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text("Cerrar")
            }
        },
        title = { Text("Filtrar productos") },
        text = {
            Column {
                DropdownMenuItem(
                    text = { Text("Todos") },
                    onClick = { onFilterSelected(ProductFilter.All) }
                )
                DropdownMenuItem(
                    text = { Text("Con Lote/Serie") },
                    onClick = { onFilterSelected(ProductFilter.WithBatchSeries) }
                )
                DropdownMenuItem(
                    text = { Text("Completos") },
                    onClick = { onFilterSelected(ProductFilter.Completed) }
                )
                DropdownMenuItem(
                    text = { Text("Incompletos") },
                    onClick = { onFilterSelected(ProductFilter.Pending) }
                )
            }
        }
    )
}

/**
 * In filtered mode the content is aligned to the top, with an image after a 32 dp gap. Otherwise a
 * scanner icon is centered, prompting the user to scan.
 */
@Composable
private fun EmptyContent(
    documentType: String,
    isFiltered: Boolean
) {
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth(),
        verticalArrangement = if(isFiltered) Arrangement.Top else Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (isFiltered) {
            Spacer(Modifier.height(32.dp))
            Image(
                painter = painterResource(R.drawable.empty),
                contentDescription = "Documentos",
                modifier = Modifier
                    .width(128.dp)
                    .height(128.dp),
                contentScale = ContentScale.Fit
            )
        } else {
            Icon(
                imageVector = Icons.Filled.QrCodeScanner,
                contentDescription = "Productos",
                modifier = Modifier
                    .width(128.dp)
                    .height(128.dp)
            )
        }
        Spacer(Modifier.height(10.dp))
        if (isFiltered) {
            Text(
                text = "No se encontraron productos con el texto y/o filtro ingresado",
                textAlign = TextAlign.Center
            )
        } else {
            // Only "inventory" and "_transferencia_" have their own prompt. All other types share
            // the generic message.
            if (documentType == "inventory") {
                Text(
                    text = "Realiza la lectura para agregar productos al inventario",
                    textAlign = TextAlign.Center
                )
            } else if (documentType == "_transferencia_") {
                Text(
                    text = "Realiza la lectura para agregar productos a la transferencia",
                    textAlign = TextAlign.Center
                )
            } else {
                Text(
                    text = "Realiza la lectura para agregar productos",
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

// Título del documento según su tipo
fun titleFromDocument(document: DocumentItem): String =
    when (document.type) {
        "recepcion" -> "Recepcion N° ${document.docNum}"
        "reservacion" -> "Recepcion N° ${document.docNum}"
        "picking_sr", "picking_fr" -> "Picking N° ${document.docNum}"
        "picking_ot" -> "Produccion N° ${document.docNum}"  // picking_ot = Consumo de materiales para fabricación
        "produccion" -> "Produccion N° ${document.docNum}"  // produccion = Recepción de productos terminados
        "despacho" -> "Despacho N° ${document.docNum}"
        "transferencia" -> "Transferencia N° ${document.docNum}"
        "_transferencia_" -> "Transferencia"
        "inventory", "recuento" -> "Recuento N° ${document.docNum}"
        "entrada" -> "Entrada"                             // movimiento de inventario de entrada
        "salida" -> "Salida"                               // movimiento de inventario de salida
        else -> ""
    }

/**
 * These are the types that are expected to come with a product list. An empty list for one of them
 * counts as an empty document. Any other type, such as "inventory", "entrada" or an unknown code,
 * returns false.
 */
fun documentMustHaveProducts(documentType: String): Boolean =
    when (documentType) {
        "transferencia" -> true
        "reservacion" -> true
        "picking_fr" -> true
        "picking_ot" -> true             // Consumo de materiales para fabricación
        "picking_sr" -> true
        "recepcion" -> true
        "despacho" -> true
        "produccion" -> true
        else -> false
    }
