/*
 * Shows a pallet lookup screen driven by `PalletQueryViewModel`. The view model's UI state is
 * collected once and handed down as a `State`, so each child reads `.value` while it composes. The
 * bottom bar picks a scanner mode, and a scanner sheet opens whenever a mode is set. The content
 * area shows a progress indicator, then either the found pallet's details or an empty placeholder.
 * From the details card, a status dialog reports the chosen status code through
 * `onPalletStatusChange`, and the update button reports through `onUpdateContentClick`.
 */
package cl.hitch.wmslite.ui.pallet_query

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cl.hitch.wmslite.R
import cl.hitch.wmslite.model.WmsPallet
import cl.hitch.wmslite.model.WmsPalletProduct
import cl.hitch.wmslite.model.palletStatusLabel
import cl.hitch.wmslite.repository.ActiveScanner
import cl.hitch.wmslite.ui.components.IfErrorShowSnackbar
import cl.hitch.wmslite.ui.components.ScannerBottomSheet
import cl.hitch.wmslite.ui.components.ShowProgressIndicator

/**
 * Connects the view model to the scaffold slots. `goHome` is reached only through the top bar's
 * back button, and `goPalletUpdate` is passed into the content slot unchanged.
 */
@Composable
fun PalletQueryScreen(
    viewModel: PalletQueryViewModel,
    goHome: () -> Unit,
    goPalletUpdate: (String) -> Unit
) {
    // Collection pauses while the lifecycle is below STARTED. The `State` object itself is passed
    // down, not its value, so each child re-reads the latest state when it recomposes.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    // `remember` keeps the same host across recompositions, so a snackbar that is queued or
    // showing is not dropped when the screen recomposes.
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()

    Surface(color = MaterialTheme.colorScheme.background) {
        // The content slot is built by `PalletQueryContentSlot` and then called with the
        // scaffold's inner padding, so the content stays clear of the top and bottom bars.
        Scaffold(
            topBar = { PalletQueryTopBar(uiState) { goHome() } },
            bottomBar = { PalletQueryBottomBar(uiState) { scanner -> viewModel.toggleActiveScanner(scanner) } },
            snackbarHost = { SnackbarHost(snackbarHostState) },
            content = { innerPadding ->
                PalletQueryContentSlot(uiState, snackbarHostState, coroutineScope, viewModel, goPalletUpdate)(innerPadding)
            }
        )

        // The sheet is drawn after the scaffold inside the same `Surface`, so it sits above it. It
        // appears only while a scanner mode is set. Both dismissing and a successful scan pass
        // null back, which clears the mode and removes the sheet. `isManualInput` is true only for
        // `MANUAL`; `PRODUCT` gives false.
        if (uiState.value.activeScanner != null) {
            ScannerBottomSheet(
                onDismiss = { viewModel.toggleActiveScanner(null) },
                onScanSuccess = { viewModel.toggleActiveScanner(null) },
                viewModel = viewModel,
                isManualInput = (uiState.value.activeScanner == ActiveScanner.MANUAL),
                requireLocation = false,
                initialCode = null,
                validWarehouse = null,
                product = null
            )
        }
    }
}

/**
 * `TopAppBar` needs the experimental opt-in. The back icon sits in the `actions` slot, so it
 * appears at the trailing end of the bar rather than in the navigation position.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PalletQueryTopBar(
    viewState: State<PalletQueryViewState>,
    onClickBack: () -> Unit
) {
    TopAppBar(
        title = {
            Text(
                "Consulta de Pallet",
                color = Color.Black
            )
        },
        actions = {
            IconButton(onClick = { onClickBack() }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Volver")
            }
        }
    )
}

/**
 * Each button acts as a toggle. It sends null when its own mode is already active, and its own
 * mode otherwise. For example, with `PRODUCT` active, tapping the edit icon sends `MANUAL` and
 * switches modes, while tapping the QR icon sends null and closes the scanner.
 */
@Composable
fun PalletQueryBottomBar(viewState: State<PalletQueryViewState>, onClickScannerMenu: (ActiveScanner?) -> Unit) {
    BottomAppBar {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted spacer takes up all the free width, which pushes both buttons to the
            // right end of the bar.
            Spacer(modifier = Modifier.weight(1f))

            IconButton(onClick = {
                val next = if (viewState.value.activeScanner == ActiveScanner.PRODUCT) null else ActiveScanner.PRODUCT
                onClickScannerMenu(next)
            }) {
                // A black tint marks the mode that is currently active; the inactive icon keeps
                // the bar's default content color.
                Icon(
                    painter = painterResource(id = R.drawable.qr2),
                    contentDescription = "Scanner",
                    tint = if (viewState.value.activeScanner == ActiveScanner.PRODUCT) Color.Black else LocalContentColor.current
                )
            }

            Spacer(modifier = Modifier.width(8.dp))

            IconButton(onClick = {
                val next = if (viewState.value.activeScanner == ActiveScanner.MANUAL) null else ActiveScanner.MANUAL
                onClickScannerMenu(next)
            }) {
                Icon(
                    Icons.Default.Edit,
                    contentDescription = "Manual",
                    tint = if (viewState.value.activeScanner == ActiveScanner.MANUAL) Color.Black else LocalContentColor.current
                )
            }

        }
    }
}

/**
 * Chooses what to show from `isLoading` and `foundPallet`, and owns the open/closed flag for the
 * status dialog.
 */
@Composable
fun PalletQueryScreenContent(
    viewState: State<PalletQueryViewState>,
    contentPadding: PaddingValues,
    snackbarHostState: SnackbarHostState,
    onPalletStatusChange: (String) -> Unit,
    onUpdateContentClick: () -> Unit
) {
    // The flag lives only in this composable's `remember`, so it is lost if the content leaves
    // composition or the activity is recreated.
    val isChangeStatusOpen = remember { mutableStateOf(false) }

    Column(modifier = Modifier.padding(contentPadding)) {
        ShowProgressIndicator(viewState.value.isLoading)

        // While loading, neither the card nor the placeholder is shown; only the progress
        // indicator is visible.
        if (!viewState.value.isLoading && viewState.value.foundPallet != null) {
            // The update button exists only inside this card, so foundPallet is non-null when it
            // is tapped.
            PalletDetailsCard(
                pallet = viewState.value.foundPallet!!,
                onChangeStatusClicked = { isChangeStatusOpen.value = true },
                onUpdateContentClicked = { onUpdateContentClick() }
            )
        } else if (!viewState.value.isLoading && viewState.value.foundPallet == null) {
            EmptyContent()
        }

        // The dialog needs the flag plus a loaded pallet. If loading starts while the dialog is
        // open, the dialog hides but the flag stays true, so it shows again once a pallet is
        // present.
        if (isChangeStatusOpen.value && !viewState.value.isLoading && viewState.value.foundPallet != null) {
            ChangeStatusDialog(
                palletCode = viewState.value.foundPallet!!.palletCode!!,
                onDismiss = { isChangeStatusOpen.value = false },
                onConfirm = { newStatus ->
                    onPalletStatusChange(newStatus)
                    isChangeStatusOpen.value = false
                }
            )
        }

        IfErrorShowSnackbar(snackbarHostState, message = viewState.value.error)
    }
}

@Composable
fun PalletDetailsCard(
    pallet: WmsPallet,
    onChangeStatusClicked: () -> Unit,
    onUpdateContentClicked: () -> Unit
) {
    // Every card color is white, including the content color. Each `Text` inside therefore sets
    // `Color.Black` explicitly so it stays readable.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardColors(
            containerColor = Color.White,
            contentColor = Color.White,
            disabledContainerColor = Color.White,
            disabledContentColor = Color.White,
        )
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                "Detalles del Pallet",
                color = Color.Black,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.height(8.dp))

            Text("Código: ${pallet.palletCode}", color = Color.Black, style = MaterialTheme.typography.bodyLarge)
            Text("Bodega: ${pallet.warehouse}", color = Color.Black, style = MaterialTheme.typography.bodyLarge)
            Text("Ubicación: ${pallet.location}", color = Color.Black, style = MaterialTheme.typography.bodyLarge)
            // `status` must be non-null, or `!!` throws. The raw status code is turned into
            // display text by `palletStatusLabel`.
            Text("Estado: ${palletStatusLabel(pallet.status!!)}", color = Color.Black, style = MaterialTheme.typography.bodyLarge)

            Spacer(modifier = Modifier.height(16.dp))
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,  // Alinea hacia la derecha
                verticalAlignment = Alignment.CenterVertically)
            {
                Button(onClick = onChangeStatusClicked) {
                    Text("Cambiar Estado")
                }
                Spacer(Modifier.width(8.dp))
                Button(onClick = onUpdateContentClicked) {
                    Text("Actualizar contenido")
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            HorizontalDivider()
            Spacer(modifier = Modifier.height(16.dp))

            Text("Contenido", color = Color.Black, style = MaterialTheme.typography.titleMedium)
            Spacer(modifier = Modifier.height(8.dp))
            // An empty content list shows a bold label instead of an empty `LazyColumn`.
            if (pallet.content.isEmpty()) {
                Text("Pallet vacío", color = Color.Black, fontWeight = FontWeight.Bold)
            } else {
                // Only a minimum height is set, so the list keeps at least 150dp even when it
                // holds just one item.
                LazyColumn(
                    modifier = Modifier.heightIn(min = 150.dp)
                ) {
                    items(pallet.content) { item ->
                        PalletItemContent(item)
                    }
                }
            }
        }
    }
}

@Composable
fun ChangeStatusDialog(
    palletCode: String,
    onDismiss: () -> Unit,
    onConfirm: (newStatus: String) -> Unit
) {
    // The selection starts empty, so Confirm stays disabled until a radio button is picked. The
    // dialog leaves composition when it closes, so the selection resets each time it opens.
    val selectedStatus = remember { mutableStateOf("") }
    // These raw codes are what `onConfirm` receives; the user sees only the text that
    // `palletStatusLabel` returns for each code.
    val statuses = listOf("blocked", "quarantine", "damaged", "in_repair")

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                enabled = selectedStatus.value.isNotBlank(),
                onClick = { onConfirm(selectedStatus.value) }) {
                Text("Confirmar")
            }
        },
        dismissButton = {
            Button(onClick = onDismiss) {
                Text("Cancelar")
            }
        },
        title = { Text("Cambiar Estado de $palletCode") },
        text = {
            Column {
                Text("Selecciona el nuevo estado para el pallet.")
                Spacer(Modifier.height(16.dp))
                // One row is drawn per status. A row counts as selected only when its code equals
                // `selectedStatus`, so exactly one can be checked once a choice is made.
                statuses.forEach { status ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(
                            selected = (status == selectedStatus.value),
                            onClick = { selectedStatus.value = status }
                        )
                        Text(palletStatusLabel(status), modifier = Modifier.padding(start = 8.dp))
                    }
                }
            }
        }
    )
}

@Composable
fun PalletItemContent(item: WmsPalletProduct) {
    Column(modifier = Modifier.padding(vertical = 4.dp)) {
        Text("${item.itemCode} - ${item.itemName}", color = Color.Black, style = MaterialTheme.typography.bodyLarge)
        // A null `lotOrSerial` prints as an empty string rather than the text "null".
        Text("Cantidad: ${item.quantity}  Lote/Serie: ${item.lotOrSerial ?: ""}", color = Color.Black, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * Shown when loading is finished and no pallet is found. It fills the remaining height and centers
 * an image above a prompt to scan or type a pallet code.
 */
@Composable
private fun EmptyContent() {
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.empty),
            contentDescription = "Pallets",
            modifier = Modifier.width(128.dp).height(128.dp),
            contentScale = ContentScale.Fit,
        )
        Spacer(Modifier.height(10.dp))
        Text("Realiza una busqueda de un pallet capturando o ingresando el codigo", textAlign = TextAlign.Center)
    }
}
