/*
 * Composable bottom sheet that captures barcodes, from a scanner typing into the code field or
 * from manual entry, and checks them through the view model. It creates the state for the scanned
 * code, error, message, location, read quantity and edit flag, and shares those holders with
 * ScannerBottomSheetColumnContent along with three suspend actions: scan, set quantity and add
 * quantity. When requireLocation is set and no location is known yet, the first valid scan becomes
 * the location and later scans are checked against it. Otherwise a valid scan goes to
 * onScanSuccess. Any failed result stores its error text and sets a flag that an effect turns into
 * one error sound.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.utils.SoundPlayer
import kotlinx.coroutines.delay

/**
 * Bottom sheet de captura de códigos de barra.
 *
 * Las operaciones de escaneo y de cantidad se delegan en el [IScannerViewModel]
 * recibido en `viewModel`.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScannerBottomSheet(
    onDismiss: () -> Unit,
    onSaved: (() -> Unit)? = null,
    onScanSuccess: ((String) -> Unit)? = null,
    viewModel: IScannerViewModel,
    isManualInput: Boolean,
    requireLocation: Boolean,
    initialCode: String?,
    validWarehouse: String?,
    product: Product?
) {
    val context = LocalContext.current
    val scannedCodeState = remember { mutableStateOf("") }
    var scannedCode by scannedCodeState
    val errorMessageState = remember { mutableStateOf("") }
    var errorMessage by errorMessageState
    val messageState = remember { mutableStateOf("") }
    var message by messageState
    // The location starts from initialCode and has no remember key, so a later change of
    // initialCode does not reset it.
    val locationState = remember { mutableStateOf(initialCode ?: "") }
    var location by locationState

    // This value is taken only on first composition. Later updates come from the LaunchedEffect
    // below.
    val readQuantityState = remember { mutableStateOf(product?.stockRead?.toString() ?: "0") }
    var readQuantity by readQuantityState
    // Keyed on the product id, so a different product resets the flag to false and lets the effect
    // overwrite readQuantity again.
    val hasUserEditedState = remember(product?.id) { mutableStateOf(false) }
    var hasUserEdited by hasUserEditedState
    val stockReadFromProduct = product?.stockRead

    var playErrorSound by remember { mutableStateOf(false) }

    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val player = remember { SoundPlayer(context) }

    val controller = LocalSoftwareKeyboardController.current
    val requester = remember { FocusRequester() }
    val scope = rememberCoroutineScope()

    // Los tipos de documento conocidos no muestran la opción de sumar cantidad.
    val isOther = when (product?.documentType) {
        // Any other type, for example "picking_fr", gives true.
        null, "inventory", "entrada", "salida", "recuento", "_transferencia_" -> false
        else -> true
    }

    // Unidades esperadas: en picking se toman de la línea que contiene la ubicación actual.
    val documentType = product?.documentType
    // A non-null documentType implies a non-null product, so the !! reaches a product. If no line
    // has a location equal to the current one, the result is null.
    val stockDocument = if (documentType == "picking_fr" || documentType == "picking_sr") {
        product!!.lines.firstOrNull { line ->
            line.batchSeries.any { serie -> serie.locations.any { it.location == location } }
        }?.stockDocument
    } else {
        product?.stockDocument
    }

    // Si cambia el stock leído del producto y el usuario no ha editado el campo,
    // sincronizamos readQuantity. En picking el valor sale de la línea que
    // contiene la ubicación actual.
    LaunchedEffect(stockReadFromProduct, location) {
        if (!hasUserEdited) {
            // For example, if location is "A1" and no line lists "A1", the field becomes "0".
            readQuantity = if (product?.documentType == "picking_fr" || product?.documentType == "picking_sr") {
                product!!.lines.firstOrNull { line ->
                    line.batchSeries.any { serie -> serie.locations.any { it.location == location } }
                }?.stockRead?.toString() ?: "0"
            } else {
                stockReadFromProduct?.toString() ?: "0"
            }
        }
    }

    // The lambda is remembered without keys, so viewModel, requireLocation, validWarehouse and
    // onScanSuccess are fixed from the first composition, while the delegated state is read fresh.
    // Each new character restarts the effect that calls this, which cancels a pending call during
    // the delay. As a result, only a code that stays unchanged for 800 ms is processed.
    val onScanCode: suspend () -> Unit = remember {
        suspend {
            delay(800)
            val result = if (requireLocation && location.isNotEmpty()) {
                viewModel.processScanCodeWithLocation(scannedCode.trim(), location.trim(), validWarehouse)
            } else if (requireLocation && location.isEmpty()) { // Aún sin ubicación: se valida el código como ubicación
                viewModel.processLocationScanCode(scannedCode.trim(), validWarehouse)
            } else {
                viewModel.processScanCode(scannedCode.trim(), validWarehouse)
            }

            if (result.isValid) {
                // location has not changed since the branch above, so this picks the same case
                // that chose the view model call.
                if ( requireLocation && location.isEmpty() ) {
                    location = scannedCode.trim()
                } else {
                     onScanSuccess?.invoke(scannedCode.trim())
                }
            } else {
                errorMessage = result.error
                playErrorSound = true
            }
            // The field is always cleared. The effect then reruns, but the blank check stops it.
            scannedCode = ""
        }
    }

    val changeProductQuantity: suspend () -> Unit = remember {
        suspend changeQuantity@{
            errorMessage = ""
            // Empty or non-numeric text, for example "" or "3,5", is ignored.
            val quantity = readQuantity.toIntOrNull() ?: return@changeQuantity
            val result = viewModel.changeProductQuantity(quantity)
            if (!result.isValid) {
                errorMessage = result.error
                playErrorSound = true
            } else {
                // A success message shows for two seconds and is then cleared.
                message = "Cantidad actualizada!"
                delay(2000)
                message = ""
            }
        }
    }

    val addProductQuantity: suspend () -> Unit = remember {
        suspend {
            errorMessage = ""
            // No quantity is passed; the amount added is decided by the view model.
            val result = viewModel.addProductQuantity()
            if (!result.isValid) {
                errorMessage = result.error
                playErrorSound = true
            }
        }
    }

    // Lanza el focus 1 segundo después de aparecer el BottomSheet
    LaunchedEffect(Unit) {
        // Focus is requested one second after the sheet appears, and the soft keyboard is hidden
        // so scanner input goes to the field.
        delay(1000)
        requester.requestFocus()
        controller?.hide()
    }

    // Cada código escaneado (sin entrada manual) se procesa y luego se recupera el foco.
    LaunchedEffect(scannedCode) {
        // Single characters are skipped. In manual mode, processing happens only through the
        // onScanCode handed to the content.
        if (scannedCode.isNotBlank() && !isManualInput && scannedCode.length > 1) {
            onScanCode()
            requester.requestFocus()
            controller?.hide()
        }
    }

    LaunchedEffect(playErrorSound) {
        if (playErrorSound) {
            player.playErrorSound()
            // The flag is reset so the next error can set it to true again and rerun this effect.
            playErrorSound = false
        }
    }

    DisposableEffect(Unit) {
        onDispose {
            // The player is released when the sheet leaves composition.
            player.release()
        }
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Color.White,
        scrimColor = Color.Transparent // Esto quita el fondo negro
    ) {
        // The content returns a function that is applied to the sheet's ColumnScope through
        // (this).
        ScannerBottomSheetColumnContent(
            requireLocation = requireLocation,
            product = product,
            location = locationState,
            isManualInput = isManualInput,
            error = errorMessageState,
            message = messageState,
            canShowDocumentQuantity = isOther,
            documentQuantityToShow = stockDocument,
            hasUserEdited = hasUserEditedState,
            coroutineScope = scope,
            changeProductQuantity = changeProductQuantity,
            keyboardController = controller,
            addProductQuantity = addProductQuantity,
            readQuantity = readQuantityState,
            focusRequester = requester,
            onScanCode = onScanCode,
            sheetState = sheetState,
            onDismiss = onDismiss,
            onClose = onSaved,
            scannedCode = scannedCodeState
        )(this)
    }
}
