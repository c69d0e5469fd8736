/*
 * Lets the user attach batch or serial numbers to one item of a document. The screen shows how
 * many units the item needs, takes a number, a quantity and, for batch-managed products, an
 * expiration date, and lists the entries already attached. BatchSeriesScreen builds the scaffold
 * and routes callbacks to the view model: adding goes to addBatchSerie, deleting goes to
 * removeBatchSerie, and the plus button hands item code, warehouse and quantity to the caller's
 * navigation lambda. The typed values live only in ScreenContent's local state until the add
 * button passes them on.
 */
package cl.hitch.wmslite.ui.batch_series

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.ui.components.OnLifecycleEvent
import com.google.android.material.datepicker.MaterialDatePicker
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Screen entry point; it holds no input state itself, only the scaffold state and a coroutine
 * scope that is passed to the bottom bar.
 */
@Composable
fun BatchSeriesScreen(
    goBatchSeriesSelection: (itemCode: String, warehouse: String, quantity: Int) -> Unit,
    goBack: () -> Unit,
    viewModel: BatchSeriesViewModel
) {

    val uiState = viewModel.uiState
    val scaffoldState = rememberScaffoldState()
    val coroutineScope = rememberCoroutineScope()

    // Routes the system back gesture through goBack instead of the activity's default back
    // handling.
    BackHandler { goBack() }

    // Only ON_RESUME does anything; every other lifecycle event falls into the empty else branch.
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // The scope comes from rememberCoroutineScope, so the refresh is cancelled if this
                // screen leaves composition.
                coroutineScope.launch {
                    refreshOnResume(viewModel)
                }
            }
            else -> {
            }
        }
    }

    Surface(color = MaterialTheme.colors.background) {
        // The snackbar host uses the primary colours, and RoundedCornerShape(100) means 100
        // percent corners, which gives the snackbar fully round ends.
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = {
                batchSeriesTopBar(
                    viewModel = viewModel,
                    goBack
                )
            },
            bottomBar = {
                batchSeriesBottomBar(
                    coroutineScope = coroutineScope,
                    viewModel = viewModel
                )
            },
            snackbarHost = { SnackbarHost(it) { data ->
                Snackbar(
                    snackbarData = data,
                    shape = RoundedCornerShape(100),
                    contentColor = MaterialTheme.colors.onPrimary,
                    backgroundColor = MaterialTheme.colors.primary
                )
            }
            },
            content = {
                ScreenContent(
                    state = uiState,
                    onAddBatchSerie = { number, quantity, expiration ->
                        viewModel.addBatchSerie(number, quantity, expiration)
                    },
                    onSelection = goBatchSeriesSelection,
                    onRemoveBatchSerie = { product ->
                        viewModel.removeBatchSerie(product)
                    }
                )
            })
    }
}

/**
 * Each call builds and shows a new default date picker, using the picker's own toString() as the
 * fragment tag. The positive-button listener receives the selected day as a Long in UTC
 * milliseconds. It is registered right after show() on the same thread, before the user can press
 * anything.
 */
fun showDatePicker(activity: AppCompatActivity, updatedDate: (Long) -> Unit) {
    val picker = MaterialDatePicker.Builder.datePicker().build()

    picker.show(activity.supportFragmentManager, picker.toString())

    picker.addOnPositiveButtonClickListener(updatedDate)
}

@Composable
private fun ScreenContent(
    state: BatchSeriesViewState,
    onAddBatchSerie: (number: String, quantity: Int, expiration: String) -> Unit,
    onSelection: (itemCode: String, warehouse: String, quantitySelected: Int) -> Unit,
    onRemoveBatchSerie: (product: Product) -> Unit
) {

    // The cast throws unless the hosting context is an AppCompatActivity, which showDatePicker
    // needs for its supportFragmentManager.
    val activity = LocalContext.current as AppCompatActivity
    // These three fields use plain remember, so they survive recomposition but not a configuration
    // change. They are not cleared after the add button is pressed.
    val batchSerieNumber = remember { mutableStateOf("") }
    val batchSerieQuantity = remember { mutableStateOf("") }
    val batchSerieExpiration = remember { mutableStateOf("") }

    val padding = 12.dp

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = padding, end = padding)
    ) {

        // Necessary quantity to add
        Row(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = "${state.itemCode}: necesita ${state.productQuantity}",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }

        Spacer(modifier = Modifier.height(padding))

        // Number row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Text(
                text = "Numero",
                modifier = Modifier.weight(3f),
                fontSize = 18.sp
            )

            // Throws if document is null. Every row splits its width into ten weight units, with
            // the label taking 3. These four types have no add button, so the field takes 7; other
            // types use 6 and leave 1 for the button.
            val weight = when (state.document!!.type) {
                "recepcion", "reservacion", "entrada", "produccion" -> {
                    7f
                }
                else -> {
                    6f
                }
            }

            OutlinedTextField(
                value = batchSerieNumber.value,
                onValueChange = {
                    batchSerieNumber.value = it
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(weight)
            )

            // Only the remaining document types pick batches/series from a list
            when (state.document!!.type) {
                "recepcion", "reservacion", "entrada", "produccion" -> {
                }
                else -> {
                    // The item code and warehouse are force-unwrapped when the button is clicked,
                    // so either being null throws at that moment. The quantity sent is the item's
                    // required quantity, not the value typed below.
                    IconButton(
                        onClick = {
                            onSelection(
                                state.itemCode!!,
                                state.warehouse!!,
                                state.productQuantity
                            )
                        },
                        modifier = Modifier.weight(1f)
                    ) {
                        Icon(
                            imageVector = Icons.Default.Add,
                            contentDescription = null
                        )
                    }
                }
            }

        }

        Spacer(modifier = Modifier.height(padding))

        // Quantity Row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Text(
                text = "Cantidad",
                modifier = Modifier.weight(3f),
                fontSize = 18.sp
            )

            // KeyboardType.Number only picks the keyboard layout; any text can still be entered,
            // and the add button does the validation.
            OutlinedTextField(
                value = batchSerieQuantity.value,
                onValueChange = { batchSerieQuantity.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(7f),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number
                )
            )

        }

        Spacer(modifier = Modifier.height(padding))

        // Expiration row
        if (state.products != null) {
            // first() throws on an empty list. Only the first product's manageBatch value decides
            // whether the expiration row is shown at all.
            val product = state.products.first()
            // Any value other than 1 hides the row, and the expiration then stays an empty string.
            if (product.manageBatch == 1) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    Text(
                        text = "Expiracion",
                        modifier = Modifier.weight(3f),
                        fontSize = 18.sp
                    )

                    Box(
                        modifier = Modifier
                            .weight(7f)
                            .wrapContentSize(Alignment.TopStart)
                            .padding(top = 10.dp)
                            .border(
                                .5.dp,
                                MaterialTheme.colors.onSurface.copy(alpha = 0.5f)
                            )
                            .clickable {
                                // The picker returns UTC midnight, so the formatter is also set to
                                // UTC. Formatting in local time would show the previous day in any
                                // zone west of UTC: for example, at UTC-4, midnight UTC is 20:00
                                // of the day before.
                                showDatePicker(activity) { date ->
                                    batchSerieExpiration.value =
                                        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                                            .apply { timeZone = TimeZone.getTimeZone("UTC") }
                                            .format(Date(date))
                                }
                            }
                    ) {

                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // An empty expiration is the "not chosen yet" case and shows the
                            // placeholder text.
                            Text(
                                text = if (batchSerieExpiration.value.isEmpty()) {
                                    "Seleccionar fecha..."
                                } else {
                                    batchSerieExpiration.value
                                },
                                modifier = Modifier.weight(9f),
                                color = MaterialTheme.colors.onSurface,
                            )
                            Icon(
                                imageVector = Icons.Default.DateRange,
                                contentDescription = "Fecha",
                                modifier = Modifier.weight(1f)
                            )
                        }
                    }

                }

                Spacer(modifier = Modifier.height(padding))
            }
        }

        // Add Batch/Serie button
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // The number and expiration are passed as raw strings, so either can be empty. A
            // quantity counts only if it is made of digits alone: "", "-3", "2.5" and " 4" all
            // become 0. A digit string too large for Int, such as "99999999999", makes toIntOrNull
            // return null and also yields 0.
            Button(onClick = {
                onAddBatchSerie(
                    batchSerieNumber.value,
                    if (Regex("\\d+").matches(batchSerieQuantity.value)) batchSerieQuantity.value.toIntOrNull() ?: 0 else 0,
                    batchSerieExpiration.value
                )
            }) {
                Text(text = "Agregar lote/serie")
            }
        }

        Spacer(modifier = Modifier.height(padding))

        // Entries whose number is null, empty or the "-" marker are left out of the list. When
        // products is null, the list is empty.
        val products: List<Product> =
            state.products?.filter { !it.batchSerieNumber.isNullOrEmpty() && it.batchSerieNumber != "-" }
                ?: listOf()
        // The list is rebuilt from state on each recomposition, so a removal shows up once the
        // view model's state changes.
        BatchSeriesList(products, onRemoveBatchSerie)

    }
}

@Composable
private fun BatchSeriesList(list: List<Product>, onRemoveProduct: (Product) -> Unit) {
    // No item key is given, so rows are identified by position; the index from itemsIndexed is
    // ignored.
    LazyColumn(modifier = Modifier) {
        itemsIndexed(list) { _, product ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // orEmpty only guards the type; the filter above has already removed null numbers.
                Text(
                    text = product.batchSerieNumber.orEmpty(),
                    modifier = Modifier.weight(1f),
                    fontSize = 18.sp
                )
                // The whole Product object is passed back, so the view model decides which entry
                // it matches for removal.
                IconButton(onClick = { onRemoveProduct(product) }) {
                    Icon(
                        imageVector = Icons.Default.Delete,
                        contentDescription = null
                    )
                }
            }
        }
    }
}
