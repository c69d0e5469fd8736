/*
 * Draws the inner column of a scanner bottom sheet. It shows a location prompt or the current
 * location, error and message banners, and product details with a digits-only quantity field and
 * edit and add buttons. Below those sit a code input with an optional confirm button and a close
 * button. All screen state lives in MutableState objects passed in by the caller, so each change
 * made here is seen by the caller and triggers recomposition. Each action button launches its
 * suspend callback in the given scope, then refocuses the code field, hides the keyboard and
 * resets hasUserEdited, in that order.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Clear
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import cl.hitch.wmslite.model.Product

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Columna interna del bottom sheet (ubicación, cantidad del documento, campos editables y opcional entrada manual).
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class ScannerBottomSheetColumnContent(
    private val requireLocation: Boolean,
    private val product: Product?,
    private val location: MutableState<String>,
    private val isManualInput: Boolean,
    private val error: MutableState<String>,
    private val message: MutableState<String>,
    private val canShowDocumentQuantity: Boolean,
    private val documentQuantityToShow: Int?,
    private val hasUserEdited: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val changeProductQuantity: suspend () -> Unit,
    private val keyboardController: SoftwareKeyboardController?,
    private val addProductQuantity: suspend () -> Unit,
    private val readQuantity: MutableState<String>,
    private val focusRequester: FocusRequester,
    private val onScanCode: suspend () -> Unit,
    private val sheetState: SheetState,
    private val onDismiss: () -> Unit,
    private val onClose: (() -> Unit)?,
    private val scannedCode: MutableState<String>

) {
    /**
     * Called as a composable with function syntax. It reads the constructor's states on each
     * recomposition, so the layout follows their current values.
     */
    @Composable
    operator fun invoke(sheetScope: ColumnScope) {
        // The scroll state is remembered across recompositions, so the scroll position survives
        // state changes. imePadding comes before verticalScroll so the column shrinks above the
        // soft keyboard and its content can still scroll into view.
        val sheetScrollState = rememberScrollState()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .imePadding()
                .verticalScroll(sheetScrollState)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Together with the next block, exactly one location row shows when requireLocation is
            // true: this prompt while the location is empty, or the current location once set.
            // Neither shows when requireLocation is false.
            if (requireLocation && location.value.isEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The prompt asks the user to type the location when isManualInput is true and
                    // to scan it otherwise.
                    Text(
                        text = if (isManualInput) "Ingresa el codigo de la ubicacion" else "Escanea el codigo de la ubicacion",
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }

            // The 9f and 1f weights give the location text nine tenths of the row and the clear
            // button one tenth.
            if (location.value.isNotEmpty() && requireLocation) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "Registrando en la ubicacion: ${location.value}",
                        modifier = Modifier.weight(9f),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.Bold,
                    )
                    // Clearing the shared location state makes the next recomposition hide this
                    // row and show the prompt above, so the next scan or entry can set a new
                    // location.
                    IconButton(
                        onClick = { location.value = "" },
                        modifier = Modifier.weight(1f)
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.Clear,
                            contentDescription = null
                        )
                    }
                }
            }
            // The error banner is red and the message banner uses the primary color. Each shows
            // only while its string is non-empty, and both can show at the same time.
            if (error.value.isNotEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = error.value,
                        color = Color.Red,
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            // Whoever owns the state controls the message. This column never clears it.
            if (message.value.isNotEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = message.value,
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }

            // The product header and all quantity controls appear only when a product is present.
            // With no product, only the code row below remains.
            if (product != null) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = product.itemCode,
                            textAlign = TextAlign.Start,
                            style = MaterialTheme.typography.headlineMedium
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = product.name,
                            textAlign = TextAlign.Start,
                            color = Color.Gray
                        )
                    }
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (canShowDocumentQuantity) {
                        // A null documentQuantityToShow is displayed as zero, for example
                        // "Cantidad 0". The label shows only when canShowDocumentQuantity is true,
                        // so the flag and the value are independent.
                        Text(
                            text = "Cantidad ${documentQuantityToShow ?: 0}",
                            modifier = Modifier
                                .background(Color.LightGray)
                                .padding(horizontal = 16.dp, vertical = 8.dp),
                            color = Color.Black,
                            style = MaterialTheme.typography.bodyLarge.copy(
                                fontWeight = FontWeight.Bold
                            )
                        )
                        Spacer(Modifier.width(8.dp))
                    }

                    // onValueChange accepts a new value only when every character is a digit. For
                    // example, typing "12a" keeps "12". An empty string passes, because all
                    // returns true on no characters, so the field can be cleared. hasUserEdited is
                    // set true even when the input was rejected.
                    OutlinedTextField(
                        value = readQuantity.value,
                        onValueChange = {
                            if (it.all { char -> char.isDigit() }) {
                                // Only digit strings reach readQuantity, but their length is not
                                // limited. The callbacks that read this value must handle empty
                                // text and numbers too large to parse.
                                readQuantity.value = it
                            }
                            hasUserEdited.value = true
                        },
                        modifier = Modifier.weight(1f),
                        enabled = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                    )

                    // The callback is awaited first, so focus and the keyboard change only after
                    // changeProductQuantity finishes. Focus goes to the code field, which owns
                    // focusRequester, and the keyboard is hidden so the next scan lands there.
                    // hasUserEdited is reset last.
                    IconButton(
                        onClick = {
                            coroutineScope.launch {
                                // If this suspend call throws, the launched coroutine ends before
                                // the focus, keyboard and flag steps run.
                                changeProductQuantity()
                                focusRequester.requestFocus()
                                keyboardController?.hide()
                                hasUserEdited.value = false
                            }
                        },
                        enabled = true,
                        content = {
                            Icon(
                                imageVector = Icons.Outlined.Edit,
                                tint = Color.Black,
                                contentDescription = null
                            )
                        }
                    )
                    // Same sequence as the edit button, but it awaits addProductQuantity instead
                    // of changeProductQuantity.
                    IconButton(
                        onClick = {
                            coroutineScope.launch {
                                addProductQuantity()
                                focusRequester.requestFocus()
                                keyboardController?.hide()
                                hasUserEdited.value = false
                            }
                        },
                        enabled = true,
                        content = {
                            Icon(
                                imageVector = Icons.Outlined.Add,
                                tint = Color.Black,
                                contentDescription = null
                            )
                        }
                    )
                }

            }
            // This row always shows, whatever the location and product state. It holds the code
            // field and its buttons.
            Row(verticalAlignment = Alignment.Top) {
                // The error is cleared only when the field was blank before this change, that is,
                // when a new code starts after the field was emptied. Edits to an existing code
                // leave the error visible. Any change to the code resets hasUserEdited to false.
                OutlinedTextField(
                    value = scannedCode.value,
                    onValueChange = {
                        if (scannedCode.value.isBlank()) {
                            // Starting a new code clears a stale error, so the previous code's
                            // error does not stay on screen while the new one is entered.
                            error.value = ""
                        }
                        scannedCode.value = it
                        hasUserEdited.value = false
                    },
                    modifier = Modifier
                        .focusRequester(focusRequester)
                        .fillMaxWidth()
                        .weight(if (isManualInput) 8f else 9f),
                    placeholder = { Text(text = "Codigo") }
                )

                // The code field takes weight 8 when the confirm button is present and 9 when it
                // is not. Each button takes weight 1, so the row always totals ten parts.
                if (isManualInput) {
                    IconButton(
                        onClick = {
                            coroutineScope.launch {
                                // In manual mode this button starts code processing that a scanner
                                // would otherwise trigger. It then runs the same refocus,
                                // hide-keyboard and reset steps as the quantity buttons.
                                onScanCode()
                                focusRequester.requestFocus()
                                keyboardController?.hide()
                                hasUserEdited.value = false
                            }
                        },
                        modifier = Modifier.weight(1f)
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.Check,
                            contentDescription = null
                        )
                    }
                }

                // hide() suspends until the sheet's animation ends. invokeOnCompletion runs after
                // the coroutine completes, whether it finished normally or was cancelled.
                IconButton(
                    onClick = {
                        coroutineScope.launch {
                            sheetState.hide()
                        }.invokeOnCompletion {
                            // onDismiss runs only if the sheet really ended up hidden. An
                            // interrupted hide that leaves the sheet visible does not dismiss it.
                            if (!sheetState.isVisible) {
                                onDismiss()
                            }
                            // onClose, when provided, runs after every completion of the hide,
                            // whether or not the sheet became invisible.
                            if (onClose != null) {
                                onClose()
                            }
                        }
                    },
                    modifier = Modifier.weight(1f)
                ) {
                    Icon(
                        imageVector =  Icons.Outlined.Close,
                        contentDescription = null
                    )
                }
            }
        }
    }

}
