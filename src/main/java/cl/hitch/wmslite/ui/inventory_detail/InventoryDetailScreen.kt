/*
 * Shows one product of an inventory document in a card and, while reading is on and a scanner is
 * active, opens a scanner bottom sheet over it. InventoryDetailScreen keeps the local state (the
 * quantity text, the read flag and a coroutine scope) and passes it to InventoryDetailContent,
 * which shows the product, location hints, error and message, and the quantity field with save and
 * add buttons. Whether a location must be read comes straight from the product repository: if it
 * is required and none has been read yet, the user is asked to scan or type one. Saving parses the
 * text and calls the view model, then turns reading back on. Closing the sheet turns reading off
 * and resets the text to the product's stored count.
 */
package cl.hitch.wmslite.ui.inventory_detail

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import cl.hitch.wmslite.model.Product
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cl.hitch.wmslite.repository.ActiveScanner
import cl.hitch.wmslite.ui.components.ScannerBottomSheet
import kotlinx.coroutines.launch

@Composable
fun InventoryDetailScreen(
    onDismiss: () -> Unit,
    viewModel: InventoryDetailViewModel
) {

    // Collection stops while the lifecycle is below started, and each new state recomposes the
    // screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val product = uiState.product
    val activeScanner = uiState.activeScanner
    // True only when a location is required and none is held yet. For example, required with
    // latestLocation "" gives true, while not required gives false whatever the location is.
    val mustScanLocation = viewModel.repository.productRepository.requireLocationInRead &&
            viewModel.repository.productRepository.latestLocation.isNullOrEmpty()


    // Without a key, the text is taken from the product only on first composition, so a later
    // product does not refresh it except through onReset. A null product or stockRead starts it at
    // "0".
    val readQuantity = remember { mutableStateOf(product?.stockRead?.toString() ?: "0") }

    // Starts true, so the scanner sheet opens at once when a scanner is active.
    val isRead = remember { mutableStateOf(true) } // leer tras escanear

    // Known document types and a missing type give false, any other type gives true
    val hideLocationInput = when (product?.documentType) {
        "inventory", "entrada", "salida", "recuento", "_transferencia_" -> false
        null -> false
        else -> true
    }

    val scope = rememberCoroutineScope()

    // While the sheet is shown, the card sits at the top with a 350dp minimum height, which keeps
    // it clear of the sheet. Otherwise it is centered and sized by its content.
    val alignment = if (isRead.value && activeScanner != null) {
        Alignment.TopCenter
    } else {
        Alignment.Center
    }

    // Animates between 350dp and 0dp as the sheet opens and closes.
    val dialogMinHeight by animateDpAsState(
        targetValue = if (isRead.value && activeScanner != null) {
            350.dp
        } else {
            0.dp
        },
        label = "DialogMinHeightAnimation"
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        contentAlignment = alignment
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = dialogMinHeight),
            shape = RectangleShape,
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            // The same state holders and scope are passed down, so edits in the content change
            // this screen's state directly.
            InventoryDetailContent(
                product = product,
                activeScanner = activeScanner,
                viewModel = viewModel,
                mustScanLocation = mustScanLocation,
                uiState = uiState,
                onDismiss = onDismiss,
                isRead = isRead,
                hideLocationInput = hideLocationInput,
                scope = scope,
                readQuantity = readQuantity,
                onChangeQuantity = {
                    scope.launch {
                        // The text must hold an integer; empty or out-of-range input is ignored.
                        val quantity = readQuantity.value.toIntOrNull() ?: return@launch
                        // A refused change keeps its error shown, with no success message.
                        if (!viewModel.changeProductQuantity(quantity).isValid) return@launch
                        // Turning reading back on reopens the scanner sheet after a successful
                        // change if a scanner is active.
                        isRead.value = true
                        viewModel.onSetMessage("Cantidad actualizada!")
                    }
                },
                onAddQuantity = {
                    scope.launch {
                        // Called with no argument, and its result is not checked here.
                        viewModel.addProductQuantity()
                    }
                }
            )
        }
    }
    // Bottom sheet to read codes of the product
    if (isRead.value && activeScanner != null) {
        // With the MANUAL scanner the sheet takes typed input instead of scans.
        val isManual = activeScanner == ActiveScanner.MANUAL
        val requireLocation = viewModel.repository.productRepository.requireLocationInRead
        val latestLocation = viewModel.repository.productRepository.latestLocation
        // Keyed on product, so the lambda resets to the current product's count. For example,
        // stockRead 12 gives "12", and hiding the sheet turns reading off.
        val onReset = remember(product) {
            {
                isRead.value = false
                readQuantity.value = product?.stockRead?.toString() ?: "0"
            }
        }
        // Saving in the sheet closes the whole detail screen through onDismiss.
        val onConfirm = remember(onDismiss) {
            { onDismiss() }
        }
        // The sheet is pre-filled with the latest location, and no warehouse is given for it to
        // check against.
        ScannerBottomSheet(
            onDismiss = onReset,
            onSaved = onConfirm,
            viewModel = viewModel,
            isManualInput = isManual,
            requireLocation = requireLocation,
            initialCode = latestLocation,
            validWarehouse = null,
            product = product
        )
    }
}

/**
 * The selected product, the location being read, the error and message of the state, and the
 * quantity field with its save and add buttons.
 */
@Composable
fun InventoryDetailContent(
    product: Product?,
    activeScanner: ActiveScanner?,
    viewModel: InventoryDetailViewModel,
    mustScanLocation: Boolean,
    uiState: InventoryDetailViewState,
    onDismiss: () -> Unit,
    isRead: MutableState<Boolean>,
    hideLocationInput: Boolean,
    scope: CoroutineScope,
    readQuantity: MutableState<String>,
    onChangeQuantity: () -> Unit,
    onAddQuantity: () -> Unit
) {
    // Read directly from the repository on each composition of this content.
    val latestLocation = viewModel.repository.productRepository.latestLocation
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = product?.itemCode ?: "",
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.headlineMedium
            )
            IconButton(onClick = onDismiss) {
                CloseIcon()
            }
        }
        Text(text = product?.name ?: "", color = Color.Gray)
        // The scan prompt takes precedence. The location banner shows only when no scan is needed,
        // the type does not hide it, and a location is known.
        if (mustScanLocation) {
            Text(
                text = if (activeScanner == ActiveScanner.MANUAL) "Ingresa el codigo de la ubicacion" else "Escanea el codigo de la ubicacion",
                color = MaterialTheme.colorScheme.primary
            )
        } else if (!hideLocationInput && !latestLocation.isNullOrEmpty()) {
            Text(
                text = "Registrando en la ubicacion: $latestLocation",
                color = MaterialTheme.colorScheme.primary
            )
        }
        // Error and message are separate fields and can both show at once.
        uiState.error?.let { Text(text = it, color = Color.Red) }
        uiState.message?.let { Text(text = it, color = MaterialTheme.colorScheme.primary) }
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = readQuantity.value,
                onValueChange = {
                    if (it.all { char -> char.isDigit() }) {
                        readQuantity.value = it
                    }
                },
                modifier = Modifier.weight(1f),
                label = { Text("Cantidad") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )
            // Both buttons stay disabled until a product is loaded.
            IconButton(onClick = onChangeQuantity, enabled = product != null) {
                SaveIcon()
            }
            IconButton(onClick = onAddQuantity, enabled = product != null) {
                IncrementIcon()
            }
        }
    }
}
