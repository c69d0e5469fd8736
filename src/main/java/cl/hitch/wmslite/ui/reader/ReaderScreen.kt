/*
 * Builds a Compose screen for reading product codes, either from a barcode scanner or by typing,
 * and lists the products read so far in a grouped table. ReaderScreen reads the view model's state
 * and hands it to the top bar, bottom bar and content inside a Scaffold. ScreenContent keeps the
 * typed code locally and submits it to readProduct through a delayed LaunchedEffect, and it also
 * offers quantity controls. ProductsTable sums the product list into one row per item, batch,
 * expiration, location and warehouse key.
 */
package cl.hitch.wmslite.ui.reader

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.rememberScaffoldState
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Done
import androidx.compose.material.icons.rounded.East
import androidx.compose.material.icons.rounded.West
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.ui.components.SimpleCell
import cl.hitch.wmslite.utils.calcTableWeights
import kotlinx.coroutines.delay

@Composable
fun ReaderScreen(
    goBack: () -> Unit,
    goInventoryCountReadLocation: () -> Unit,
    goLocations: (String, String, String) -> Unit,
    viewModel: ReaderViewModel
) {

    // Read on every recomposition and passed to both the bottom bar and the content, so both
    // render the same state.
    val uiState = viewModel.uiState
    // hooks
    val scaffoldState = rememberScaffoldState()
    val scope = rememberCoroutineScope()
    // Remembered across recompositions and shared only with the bottom bar.
    val checkedState = remember { mutableStateOf(false) }

    // Because enabled is false, this handler never runs onBack and system back is handled
    // elsewhere.
    BackHandler(
        // Back handling stays disabled
        enabled = false,
        onBack = goBack
    )

    Surface(color = MaterialTheme.colors.background) {
        // The snackbar host gets scaffoldState's host state as it, and the content receives the
        // same scaffoldState and scope.
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = { ReaderTopBar(viewModel, goBack) },
            bottomBar = { ReaderBottomBar(scope, viewModel, uiState, goInventoryCountReadLocation, goLocations, checkedState) },
            snackbarHost = {
                SnackbarHost(
                    hostState = it,
                    modifier = Modifier,
                    snackbar = { data -> Snackbar(data) }
                )
            },
            content = { ReaderContent(uiState, scaffoldState, viewModel, scope) }
        )
    }
}

@Composable
private fun ScreenContent(
    state: ReaderViewState,
    setMessage: (String) -> Unit,
    setQuantity: (String) -> Unit,
    readProduct: (String) -> Unit,
    addProductQuantity: () -> Unit,
    updateProductQuantity: () -> Unit
) {
    // hooks
    val keyboardController = LocalSoftwareKeyboardController.current
    val requester = remember { FocusRequester() }
    // The code lives only in this composable and is cleared after each submission or quantity
    // action.
    var code by remember { mutableStateOf("") }
    var isTimerRunning by remember { mutableStateOf(false) }

    // Start the timer
    LaunchedEffect(isTimerRunning) {
        delay(1000)
        requester.requestFocus()
        keyboardController?.hide()

        // When false, the pass only restores focus and hides the keyboard; it does not submit
        // anything.
        if (!isTimerRunning) return@LaunchedEffect
        delay(500)
        // Resetting before submitting lets the next 4-character input start a new cycle. The
        // change also relaunches this effect for one more refocus.
        isTimerRunning = false
        readProduct(code)
        code = ""
        requester.requestFocus()
        keyboardController?.hide()
    }

    Column {
        Box(Modifier.weight(8f)) {
            Column {
                Row {
                    // On the first character the message shows "Espere!" in scanner mode or the
                    // typing prompt in manual mode. In scanner mode, reaching 4 characters starts
                    // the timer; in manual mode only the Done button does. The field takes weight
                    // 9 beside the button, or 10 when it is alone.
                    OutlinedTextField(
                        value = code,
                        onValueChange = {
                            code = it
                            if (code.length == 1) if (!state.isManual ?: false) setMessage("Espere!") else setMessage(
                                "Ingresar codigo"
                            )
                            if (code.length >= 4 && !state.isManual ?: false) isTimerRunning = true
                        },
                        modifier = Modifier
                            .focusRequester(requester)
                            .fillMaxWidth()
                            .weight(if (state.isManual ?: false) 9f else 10f, true),
                        placeholder = {
                            Text(
                                text = if (state.isManual ?: false) "Escribir codigo" else "Apuntar codigo de barras",
                                fontSize = 20.sp
                            )
                        }
                    )

                    // Done rejects codes shorter than 4 characters with a hint. Otherwise it
                    // starts the same delayed submission the scanner path uses.
                    if (state.isManual ?: false) {
                        IconButton(
                            onClick = {
                                if (code.length < 4) {
                                    setMessage("Ingresa un codigo de 4 o mas caracteres")
                                    requester.requestFocus()
                                    keyboardController?.hide()
                                } else {
                                    isTimerRunning = true
                                }
                            },
                            modifier = Modifier.weight(1f)
                        ) { Icon(Icons.Rounded.Done, "") }
                    }
                }

                Spacer(modifier = Modifier.height(10.dp))
                // The fixed 64 dp height keeps the fields below in the same place whatever the
                // message length.
                Row { Text(state.message ?: "", modifier = Modifier.fillMaxWidth().height(64.dp), textAlign = TextAlign.Center) }
                Spacer(modifier = Modifier.height(10.dp))
                // East calls updateProductQuantity and West calls addProductQuantity. Both then
                // clear the code and give focus back to the code field with the keyboard hidden.
                if (state.showQuantity ?: false) Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center
                ) {
                    OutlinedTextField(
                        value = state.quantity ?: "",
                        onValueChange = { setQuantity(it) },
                        modifier = Modifier.width(100.dp)
                    )
                    IconButton(
                        onClick = {
                            updateProductQuantity()
                            code = ""
                            requester.requestFocus()
                            keyboardController?.hide()
                        }
                    ) { Icon(Icons.Rounded.East, "") }
                    IconButton(
                        onClick = {
                            addProductQuantity()
                            code = ""
                            requester.requestFocus()
                            keyboardController?.hide()
                        }
                    ) { Icon(Icons.Rounded.West, "") }
                }
            }
        }
        // The input area and the table split the height 8 to 2.
        Box(Modifier.weight(2f)) { ProductsTable(state.products ?: listOf()) }
    }
}

@Composable
private fun ProductsTable(list: List<Product>) {
    // The column order must match each record: read total, document total, then the five key
    // parts, seven in all.
    val headers = listOf(
        "LEIDO",
        "DOC ",
        "CODIGO",
        "LOTE/SERIE",
        "EXPIRACION",
        "UBICACION",
        "BODEGA"
    )
    // With an empty list no records are added, so only the headers reach calcTableWeights.
    val records = mutableListOf<List<String>>()
    if (list.size > 0) {

        // Rows grouped by item, batch, expiration, location and warehouse: [read, document, ...key parts]
        val groupedRows = mutableMapOf<String, MutableList<Any>>()
        list.forEach { product ->
            val key = listOf(
                product.itemCode,
                product.batchSerieNumber ?: "-",
                product.batchSerieExpiration ?: "-",
                product.location ?: "",
                product.warehouseDestination ?: ""
            )
            val keyString = key.joinToString("|")
            // The four listed document types add 0 to the document column. For example, two
            // products with the same key, stockRead 3 and 2, where one is "salida" with
            // stockDocument 10 and the other has another type with stockDocument 4, give read 5
            // and document 4.
            val committedValue = if (product.documentType != "_transferencia_" &&
                product.documentType != "entrada" &&
                product.documentType != "salida" &&
                product.documentType != "recepcion"
            ) product.stockDocument else 0

            // A new row starts with two zero totals followed by the key parts taken back out of
            // the joined string.
            if (!groupedRows.containsKey(keyString))
                groupedRows[keyString] =
                    mutableListOf(0, 0, *keyString.split("|").toTypedArray())

            // Slots 0 and 1 are always Int, which is why the casts hold. The read and document
            // totals add up here.
            groupedRows[keyString]?.get(0)?.let {
                val newValue = it as Int + product.stockRead
                groupedRows[keyString]?.set(0, newValue)
            }
            groupedRows[keyString]?.get(1)?.let {
                val newValue = it as Int + committedValue
                groupedRows[keyString]?.set(1, newValue)
            }
        }
        // Every cell becomes a string, giving each record seven entries.
        groupedRows.values.forEach { record ->
            records.add(listOf(record[0].toString(), record[1].toString()) + record.subList(2, record.size)
                .map { it.toString() })
        }
    }
    // Return dynamic widths for each column
    val dynamicWeights = calcTableWeights(headers, records)

    // Horizontal scrolling wraps both the header and the rows, so columns stay aligned sideways.
    // Only the rows scroll vertically.
    Column(
        modifier = Modifier.horizontalScroll(rememberScrollState())
    ) {
        // Header (does not scroll vertically)
        Row(Modifier.fillMaxWidth()) {
            headers.forEachIndexed { i, text ->
                SimpleCell(text, dynamicWeights[i])
            }
        }
        LazyColumn(modifier = Modifier) {
            itemsIndexed(records) { _, record ->
                Row(Modifier.fillMaxWidth()) {
                    // Index k selects the weight of the matching header column.
                    record.forEachIndexed { k, text -> SimpleCell(text, dynamicWeights[k]) }
                }
            }
        }
    }
}
