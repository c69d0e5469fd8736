/*
 * Shows the documents of one module type, taken from the view model's uiState, and filters them in
 * memory by the search query. It asks the view model to reload on every lifecycle resume. The
 * Scaffold wraps a top bar, a bottom bar, a snackbar host and DocumentsScreenBody, which receives
 * the already filtered list. One remembered boolean state links the bottom bar to the screen.
 * "Nueva" sets it for entries and exits, and the screen then shows DescriptionDialog, whose
 * confirmation starts inventoryInOrOutAction. Transfers skip the dialog and go straight to
 * warehouse selection.
 */
package cl.hitch.wmslite.ui.documents

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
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
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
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
import androidx.lifecycle.Lifecycle
import cl.hitch.wmslite.R
import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.ModuleType
import cl.hitch.wmslite.ui.components.DescriptionDialog
import cl.hitch.wmslite.ui.components.OnLifecycleEvent
import kotlinx.coroutines.launch

/**
 * Entry composable for the documents list; navigation is done only through the three lambdas, and
 * all data and loading go through viewModel.
 */
@Composable
fun DocumentsScreen(
    goInventory: () -> Unit,
    goWarehousesSelection: () -> Unit,
    goBack: () -> Unit,
    viewModel: DocumentsViewModel
) {
    // Intercepta el evento de atras
    BackHandler {
        // The system back gesture only navigates, whereas the top bar arrow calls
        // viewModel.resetState() before goBack(), so the two exits leave the view model in
        // different states.
        goBack()
    }

    // Recursos
    val uiState = viewModel.uiState
    // Remembered so the same host survives recomposition; it is shared by the snackbar slot and
    // DocumentsScreenBody so messages raised from the body appear in the Scaffold.
    val snackbarHostState = remember { SnackbarHostState() }
    // Scope tied to this composition; coroutines launched here (reload, dialog confirmation, body
    // actions) are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Set to true only by DocumentsBottomBar for entries and exits; confirm, dismiss and cancel of
    // the dialog each set it back to false.
    val showInventoryInOutDescriptionDialog = remember { mutableStateOf(false) }

    // Notificación de recarga dependiendo del lifecycle
    OnLifecycleEvent { _, event ->
        when (event) {
            // Each resume triggers a reload, so returning from another screen (for example after
            // creating a movement) refreshes the list.
            Lifecycle.Event.ON_RESUME -> {
                // getDocuments is suspending, so it must run in a coroutine rather than directly
                // in the lifecycle callback.
                scope.launch {
                    loadDocumentsOnResume(viewModel)
                }
            }
            else -> {
                // Ignorar cualquier otro evento
            }
        }
    }

    // Datos de la UI
    val documents = uiState.documents
    val searchQuery = uiState.searchQuery

    // Keyed on documents and searchQuery so a new derivedStateOf is built whenever either changes;
    // a blank query returns the whole list and a null list always yields an empty one.
    val filteredDocuments = remember(documents, searchQuery) {
        derivedStateOf {
            if (uiState.searchQuery.isBlank()) {
                uiState.documents ?: emptyList()
            } else {
                // The query is lowercased and trimmed, e.g. "  BOD " becomes "bod", which matches
                // a document whose initialWarehouse is "Bodega1"; the blank check above runs on
                // the untrimmed text, but a blank query never reaches here.
                val query = uiState.searchQuery.lowercase().trim()
                // A document is kept if any of the eight fields contains the query; nullable
                // fields use == true so a null field counts as no match instead of failing.
                uiState.documents?.filter { document ->
                    val matchesName = document.name?.lowercase()?.contains(query) == true
                    // docNum is matched on its text form, so the query "12" matches document
                    // number 1234.
                    val matchesDocNum = document.docNum.toString().contains(query)
                    val matchesCardName = document.cardName?.lowercase()?.contains(query) == true
                    val matchesCardCode = document.cardCode?.lowercase()?.contains(query) == true
                    val matchesDate = document.date?.lowercase()?.contains(query) == true
                    val matchesItemCode = document.itemCode?.lowercase()?.contains(query) == true
                    val matchesFromWarehouse = document.initialWarehouse?.lowercase()?.contains(query) == true
                    val matchesToWarehouse = document.targetWarehouse?.lowercase()?.contains(query) == true
                    matchesName || matchesDocNum || matchesCardName || matchesCardCode || matchesDate || matchesItemCode || matchesFromWarehouse || matchesToWarehouse
                } ?: emptyList()
            }
        }
    }

    // Vista
    Surface(color = MaterialTheme.colorScheme.background) {
        // Top and bottom bars receive the same uiState as the body, so they switch their content
        // by uiState.type.
        Scaffold(
            topBar = {
                DocumentsTopBar(uiState, viewModel, goBack)
            },
            bottomBar = {
                DocumentsBottomBar(
                    uiState, goWarehousesSelection, showInventoryInOutDescriptionDialog
                )
            },
            snackbarHost = {
                DocumentsSnackbar(snackbarHostState)
            }
        ) { paddingValues ->
            DocumentsScreenBody(
                paddingValues,
                uiState,
                snackbarHostState,
                viewModel,
                scope,
                goInventory,
                filteredDocuments
            )
        }

        // Drawn after the Scaffold inside the Surface so it overlays the list; it stays open until
        // one of its three callbacks clears the flag.
        if (showInventoryInOutDescriptionDialog.value) {
            // The flag is only raised for entries and exits, so any type other than InventoryIn
            // here means an exit.
            val descriptionDialogTitle =
                if (uiState.type == ModuleType.InventoryIn) "Nueva entrada" else "Nueva salida"
            // onConfirm hides the dialog before launching the action, so the dialog does not stay
            // up while inventoryInOrOutAction runs with the typed description and goInventory.
            DescriptionDialog(
                title = descriptionDialogTitle,
                description = "Por favor, detalle el motivo del movimiento",
                inputLabel = "Descripción del movimiento",
                onConfirm = { description ->
                    showInventoryInOutDescriptionDialog.value = false
                    scope.launch { inventoryInOrOutAction(viewModel, description, goInventory) }
                },
                onDismissRequest = { showInventoryInOutDescriptionDialog.value = false },
                onCancel = { showInventoryInOutDescriptionDialog.value = false }
            )
        }
    }
}

/**
 * Placeholder for an empty list; isSearchEmpty takes precedence over type, so a search with no
 * results always shows the search message whatever the module is.
 */
@Composable
internal fun EmptyContent(type: ModuleType? = null, isSearchEmpty: Boolean = false) {
    // Contenido vacio
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.empty),
            contentDescription = "Documentos",
            modifier = Modifier
                .width(128.dp)
                .height(128.dp),
            contentScale = ContentScale.Fit
        )

        Spacer(modifier = Modifier.height(10.dp))

        // Mensaje según el motivo por el que no hay documentos
        when {
            // Empty because the filter matched nothing, not because the module has no documents.
            isSearchEmpty -> {
                Text(
                    text = "No hay documentos disponibles",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge
                )

                Spacer(modifier = Modifier.height(4.dp))

                Text(
                    text = "No se encontraron documentos con el texto ingresado",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            // Si está vacio el módulo DE ENTRADAS, SALIDAS O TRANSFERENCIAS
            type == ModuleType.Transfer || type == ModuleType.InventoryIn || type == ModuleType.InventoryOut -> {

                // ¿Qué mensaje se muestra?
                val msg = when (type) {
                    // Within this branch the type is one of the three creatable modules, so the
                    // else cases below stand for InventoryOut.
                    ModuleType.Transfer -> "No tienes transferencias en progreso"
                    ModuleType.InventoryIn -> "No tienes entradas en progreso"
                    else -> "No tienes salidas en progreso"
                }

                // ¿Qué instrucciones se muestran?
                val instructions = when (type) {
                    ModuleType.Transfer -> "Usa el boton \"Nueva\" para iniciar una transferencia"
                    ModuleType.InventoryIn -> "Usa el boton \"Nueva\" para iniciar una entrada"
                    else -> "Usa el boton \"Nueva\" para iniciar una salida"
                }

                Text(
                    text = msg,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge
                )

                Spacer(modifier = Modifier.height(4.dp))

                Text(
                    text = instructions,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            // Si está vacio otro módulo
            else -> {
                Text(
                    text = "No hay documentos disponibles",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge
                )

                // With no type only the headline is shown; otherwise the module name from
                // titleFromModule is quoted in the hint.
                if (type != null) {
                    Spacer(modifier = Modifier.height(4.dp))

                    val title = titleFromModule(type)
                    Text(
                        text = "Aun no tienes tareas de \"$title\" asignadas",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }
}

/**
 * One card per document, with the text layout chosen by module type; the whole card is clickable
 * and calls onClick.
 */
@Composable
fun DocumentItemCard(
    document: DocumentItem,
    type: ModuleType?,
    onClick: () -> Unit
) {
    // Card para cada documento
    Card(modifier = Modifier
        .padding(horizontal = 16.dp, vertical = 8.dp)
        .fillMaxWidth()
        .clickable(onClick = onClick)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weights 9 and 1 give the text column nine tenths of the row width and the arrow the
            // rest.
            Column(
                modifier = Modifier.weight(9f)
            ) {
                when (type) {
                    ModuleType.Reception,
                    ModuleType.Reservation,
                    ModuleType.ProductionEmission,
                    ModuleType.TransferRequest,
                    ModuleType.Dispatch,
                    ModuleType.InventoryCount -> {
                        Text(text = "Numero ${document.docNum}, Fecha: ${document.date}", fontSize = 16.sp, softWrap = true)
                    }
                    ModuleType.PickingFirstRevision,
                    ModuleType.PickingSecondRevision -> {
                        // Picking cards label the document number as PK and show cardCode after
                        // NV.
                        Text(text = "PK ${document.docNum} NV ${document.cardCode}, Fecha: ${document.date}", fontSize = 16.sp, softWrap = true)
                    }
                    ModuleType.InventoryIn,
                    ModuleType.InventoryOut -> {
                        // Entries and exits have no document number line; the date is the headline
                        // and the name goes below.
                        Text(text = "Fecha: ${document.date}", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(text = document.name, fontSize = 14.sp)
                    }
                    ModuleType.Transfer -> {
                        Text(text = "Fecha: ${document.date}", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                        Spacer(modifier = Modifier.height(4.dp))
                        // Transfers show origin and target warehouses joined by " hacia ".
                        Text(text = document.initialWarehouse + " hacia " + document.targetWarehouse, fontSize = 14.sp)
                    }
                    ModuleType.ProductionReceipt -> {
                        Text(text = "Numero ${document.docNum}, Fecha: ${document.date}", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                        Spacer(modifier = Modifier.height(4.dp))
                        // Production receipts add the product's itemCode under the number and
                        // date.
                        Text(text = "Producto: ${document.itemCode}", fontSize = 14.sp)
                    }
                    else -> {
                        // Reached for a null type and for any module type not listed above.
                        Text(text = "Documento no especificado", fontSize = 16.sp)
                    }
                }
            }

            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                contentDescription = "Ir",
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/**
 * Display name per module type, used by the top bar title and by the empty-state hint; Transfer
 * and TransferRequest share one name, and any unlisted type maps to an empty string.
 */
fun titleFromModule(type: ModuleType): String {
    // Nombre del modulo
    return when (type) {
        ModuleType.Reception -> "Recepcion pedidos"
        ModuleType.Reservation -> "Recepcion reservas"
        ModuleType.Dispatch -> "Despachos"
        ModuleType.PickingFirstRevision -> "Pickings"
        ModuleType.PickingSecondRevision -> "Auditorias de Picking"
        ModuleType.ProductionReceipt -> "Recepcion produccion"
        ModuleType.ProductionEmission -> "Consumo produccion"
        ModuleType.TransferRequest, ModuleType.Transfer -> "Transferencias"
        ModuleType.InventoryCount -> "Recuentos"
        ModuleType.InventoryIn -> "Entradas"
        ModuleType.InventoryOut -> "Salidas"
        else -> ""
    }
}

/**
 * Suspending wrapper used by the ON_RESUME handler so the reload runs in the screen's coroutine
 * scope.
 */
internal suspend fun loadDocumentsOnResume(viewModel: DocumentsViewModel) {
    // Recarga los documentos pendientes
    viewModel.getDocuments()
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DocumentsTopBar(
    uiState: DocumentsViewState,
    viewModel: DocumentsViewModel,
    goBack: () -> Unit
) {
    // The title is empty while uiState.type is null; the arrow resets the view model state and
    // then navigates back.
    TopAppBar(
        title = { Text(text = uiState.type?.let { titleFromModule(it) } ?: "") },
        navigationIcon = {
            IconButton(
                onClick = {
                    viewModel.resetState()
                    goBack()
                },
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                )
            }
        },
    )
}

@Composable
private fun DocumentsBottomBar(
    uiState: DocumentsViewState,
    goWarehousesSelection: () -> Unit,
    showInventoryInOutDescriptionDialog: MutableState<Boolean>
) {
    // Solo transferencias, entradas y salidas se crean desde la app
    if (uiState.type == ModuleType.Transfer || uiState.type == ModuleType.InventoryIn || uiState.type == ModuleType.InventoryOut) {
        // The bar is composed only for transfers, entries and exits; for every other type the
        // Scaffold has no bottom bar at all.
        BottomAppBar {
            // Transfers navigate straight to warehouse selection; entries and exits instead raise
            // the shared flag that DocumentsScreen reads to open the description dialog.
            TextButton(
                onClick = {
                    if (uiState.type == ModuleType.Transfer) goWarehousesSelection()
                    else showInventoryInOutDescriptionDialog.value = true
                }
            ) {
                Text(text = "Nueva")
            }
        }
    }
}

@Composable
private fun DocumentsSnackbar(snackbarHostState: SnackbarHostState) {
    // Hosts snackbars posted through the SnackbarHostState that DocumentsScreen also hands to
    // DocumentsScreenBody.
    SnackbarHost(hostState = snackbarHostState)
}
