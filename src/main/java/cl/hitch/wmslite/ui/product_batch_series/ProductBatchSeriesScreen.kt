/*
 * A Compose screen for editing the batch or serial entries of one product held by a
 * ProductBatchSeriesViewModel. ProductBatchSeriesScreen collects the view state, merges the
 * entries of every product line into one list and works out how much stock is still unassigned.
 * BatchSeriesTable shows that list as CollapsibleBatchRow items, and at most one of them is open
 * at a time as a BatchRowForm. Each edit in the form is sent straight to the view model as a
 * modified copy of the entry, while adding, deleting and saving are view-model calls. The screen
 * closes itself once the save state becomes Success.
 */
package cl.hitch.wmslite.ui.product_batch_series

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch

import cl.hitch.wmslite.model.ProductBatchSerie
import cl.hitch.wmslite.model.ProductLocation
import cl.hitch.wmslite.ui.components.DatePickerField
import cl.hitch.wmslite.utils.SaveState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProductBatchSeriesScreen(
    onDismiss: () -> Unit,
    viewModel: ProductBatchSeriesViewModel
) {
    // collectAsStateWithLifecycle recomposes on every new view state and stops collecting while
    // the lifecycle is below STARTED.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val product = uiState.product
    val saveState = uiState.saveState

    val coroutineScope = rememberCoroutineScope()

    // The effect is keyed on saveState, so it runs again only when the save state object changes.
    // A Success result closes the screen, and any other state leaves it open.
    LaunchedEffect(saveState) {
        if (saveState is SaveState.Success) {
            onDismiss()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(product?.name ?: "") },
                actions = {
                    IconButton(onClick = onDismiss) {
                        Icon(Icons.Filled.Close, contentDescription = null)
                    }
                }
            )
        },
        bottomBar = {
            if (uiState.canEdit) {
                // The bottom bar exists only when canEdit is true. The save call runs in the
                // composition's coroutine scope, so it is cancelled if this screen leaves
                // composition.
                BottomAppBar {
                    Button(
                        onClick = { coroutineScope.launch { viewModel.saveBatches() } },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text("Guardar")
                    }
                }
            }
        }
    ) { paddingValues: PaddingValues ->
        if (product == null) {
            // Until the view model supplies a product, only a spinner is shown, and
            // return@Scaffold skips the rest of the content lambda.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
            return@Scaffold
        }

        // Entries from all product lines are flattened into one list, so both the table and the
        // total cover the whole product, whatever line an entry sits on.
        val list = product.lines.flatMap { it.batchSeries }
        val totalSum = list.sumOf { it.batchSerieQuantity }
        // Remaining quantity is stock read minus everything assigned. For example, stockRead 10
        // with entries of 4 and 8 gives -2, which is drawn in red.
        val freeQty = product.stockRead - totalSum
        val freeQtyColor =
            if (freeQty < 0) Color.Red else LocalContentColor.current

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                product.name,
                color = Color.Gray,
            )

            Spacer(modifier = Modifier.height(16.dp))

            HorizontalDivider()

            Spacer(modifier = Modifier.height(16.dp))


            Row(
                modifier = Modifier.Companion.fillMaxWidth(),
                verticalAlignment = Alignment.Companion.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {

                // A manageBatch value of 1 means batches: it selects this heading and also turns
                // on the expiration field through requireExpiration. Any other value is treated as
                // serials.
                Text(
                    if (product.manageBatch == 1) "Lotes" else "Series",
                    modifier = Modifier.Companion.weight(1f),
                    style = MaterialTheme.typography.titleMedium
                )


                if (uiState.canEdit) {
                    IconButton(onClick = { viewModel.addBatchSerie() }) {
                        Icon(Icons.Filled.Add, contentDescription = null)
                    }
                }
            }

            // The remaining quantity and the add-row error are shown only in edit mode.
            if (uiState.canEdit) {
                Spacer(modifier = Modifier.Companion.height(8.dp))

                Text(
                    "Asignación restante: $freeQty",
                    color = freeQtyColor,
                    fontWeight = FontWeight.Companion.Bold,
                    style = MaterialTheme.typography.bodyLarge
                )

                val addRowError = uiState.addRowError
                // isNullOrBlank hides null, empty and whitespace-only messages.
                if (!addRowError.isNullOrBlank()) {
                    Text(
                        addRowError,
                        modifier = Modifier.Companion.padding(top = 4.dp),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            Spacer(modifier = Modifier.Companion.height(8.dp))

            // saveState is a local val, so the check smart-casts it to Error and its message can
            // be read directly.
            if (saveState is SaveState.Error) {
                Text(
                    saveState.message,
                    modifier = Modifier.Companion.padding(bottom = 8.dp),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The arguments are positional, so their order must match the parameter order of
            // BatchSeriesTable.
            BatchSeriesTable(
                list,
                { viewModel.removeBatchSerie(it) },
                { viewModel.updateBatchSerie(it) },
                product.manageBatch == 1,
                uiState
            )
        }
    }
}

/**
 * Holds one expansion id shared by all rows, so opening a row closes whichever row was open
 * before.
 */
@Composable
fun BatchSeriesTable(
    batchSeries: List<ProductBatchSerie>,
    onDeleteRow: (ProductBatchSerie) -> Unit,
    onUpdateRow: (ProductBatchSerie) -> Unit,
    requireExpiration: Boolean,
    uiState: ProductBatchSeriesViewState
) {
    // Id of the row currently expanded, or null when all rows are collapsed
    var expandedId by remember { mutableStateOf<String?>(null) }

    // The height cap keeps the list at most 350dp tall, and it scrolls inside that space instead
    // of pushing the rest of the column down.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 350.dp)
    ) {
        // Keying items by id lets each row's state, including the form fields remembered per id,
        // follow its entry when rows are added or removed. LazyColumn throws if two entries share
        // an id.
        items(batchSeries, key = { it.id }) { batchSerie ->
            CollapsibleBatchRow(
                batchSerie = batchSerie,
                expanded = expandedId == batchSerie.id,
                onRowClick = {
                    expandedId = if (expandedId == batchSerie.id) null else batchSerie.id
                },
                onDeleteRow = { onDeleteRow(batchSerie) },
                onUpdateRow = onUpdateRow,
                requireExpiration = requireExpiration,
                uiState = uiState
            )
        }
    }
}

/**
 * Collapsible row.
 * - Collapsed: tappable summary with number, quantity, expiration and locations.
 * - Expanded: inline editor for the batch/serial entry.
 */
@Composable
fun CollapsibleBatchRow(
    batchSerie: ProductBatchSerie,
    expanded: Boolean,
    onRowClick: () -> Unit,
    onDeleteRow: () -> Unit,
    onUpdateRow: (ProductBatchSerie) -> Unit,
    requireExpiration: Boolean,
    uiState: ProductBatchSeriesViewState
) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        // joinToString uses ", " as the separator, and a null location becomes an empty string. So
        // [null, "A1"] gives ", A1", and a single null location gives "", which is then shown as
        // "--".
        val locationsSummary = batchSerie.locations.joinToString { it.location ?: "" }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onRowClick)
                .padding(horizontal = 8.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f)
            ) {
                // An empty number is shown as "--" so the summary never has a blank.
                val numberLabel = batchSerie.batchSerieNumber.ifEmpty { "--" }
                val qtyLabel = batchSerie.batchSerieQuantity
                Text(
                    "Numero: $numberLabel | Cant: $qtyLabel",
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyLarge
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    "Exp: ${batchSerie.batchSerieExpiration ?: "--"} | Ubic: ${
                        locationsSummary.ifEmpty { "--" }
                    }",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // onDeleteRow is already bound to this entry by the table, so the button needs no
            // argument. It appears only in edit mode.
            if (uiState.canEdit) {
                IconButton(onClick = onDeleteRow) {
                    Icon(Icons.Filled.Delete, contentDescription = null)
                }
            }
        }

        // While the row is collapsed the form leaves composition. Its remembered fields are
        // therefore rebuilt from the current batchSerie each time the row is opened.
        AnimatedVisibility(visible = expanded) {
            BatchRowForm(
                batchSerie = batchSerie,
                onUpdateRow = onUpdateRow,
                requireExpiration = requireExpiration,
                uiState = uiState
            )
        }
        HorizontalDivider()
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BatchRowForm(
    batchSerie: ProductBatchSerie,
    onUpdateRow: (ProductBatchSerie) -> Unit,
    requireExpiration: Boolean,
    uiState: ProductBatchSeriesViewState
) {
    // The remembered values are keyed on the entry id. Local text survives recompositions caused
    // by this form's own updates and is reset only when the composable is given a different entry.
    var number by remember(batchSerie.id) { mutableStateOf(batchSerie.batchSerieNumber) }
    var quantity by remember(batchSerie.id) {
        mutableStateOf(batchSerie.batchSerieQuantity.toString())
    }
    var expiration by remember(batchSerie.id) {
        mutableStateOf(batchSerie.batchSerieExpiration)
    }
    var selectedLocation by remember(batchSerie.id) {
        mutableStateOf(batchSerie.locations.firstOrNull()?.location)
    }
    var isDropdownExpanded by remember { mutableStateOf(false) }


    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 16.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each keystroke sends a copy of the entry with the new number. Every other field
            // comes from the batchSerie passed in at the last recomposition.
            OutlinedTextField(
                value = number,
                onValueChange = {
                    number = it
                    onUpdateRow(batchSerie.copy(batchSerieNumber = it))
                },
                modifier = Modifier.weight(7f),
                readOnly = !uiState.canEdit,
                label = { Text("Número") },
            )

            // A stored "0" is shown as an empty field, so typing does not start after a zero.
            // Non-digits are stripped, so "1a2" becomes "12". An empty field sends 0, and digits
            // too large for Int also send 0 while the field keeps showing them.
            OutlinedTextField(
                value = if (quantity == "0") "" else quantity,
                onValueChange = {
                    quantity = it.filter { char -> char.isDigit() }
                    val qty = quantity.toIntOrNull() ?: 0
                    onUpdateRow(batchSerie.copy(batchSerieQuantity = qty))
                },
                modifier = Modifier.weight(3f),
                readOnly = !uiState.canEdit,
                label = { Text("Cantidad") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
        }

        // Only batches (manageBatch == 1) get an expiration picker. Serials skip it.
        if (requireExpiration) {
            Spacer(modifier = Modifier.height(8.dp))
            DatePickerField(
                modifier = Modifier.Companion.fillMaxWidth(),
                date = expiration,
                onDateSelected = {
                    expiration = it
                    onUpdateRow(batchSerie.copy(batchSerieExpiration = it))
                },
                enabled = uiState.canEdit,
            )
        }

        // Assigning takes precedence: when canAssignLocation is true, the read-only display below
        // is not shown even if canShowLocation is also true.
        if (uiState.canAssignLocation) {
            Spacer(modifier = Modifier.height(8.dp))
            Text("Ubicación", style = MaterialTheme.typography.labelMedium)
            Row(modifier = Modifier.fillMaxWidth()) {
                // Tapping the anchor flips the menu open or closed, and dismissing the menu always
                // closes it.
                ExposedDropdownMenuBox(
                    expanded = isDropdownExpanded,
                    onExpandedChange = { isDropdownExpanded = !isDropdownExpanded },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The field is read-only and ignores typing; menuAnchor places the menu under
                    // it. With no selection it shows "Seleccionar".
                    OutlinedTextField(
                        value = selectedLocation ?: "Seleccionar",
                        onValueChange = { },
                        modifier = Modifier
                            .menuAnchor()
                            .fillMaxWidth(),
                        readOnly = true,
                        trailingIcon = {
                            ExposedDropdownMenuDefaults.TrailingIcon(expanded = isDropdownExpanded)
                        }
                    )

                    ExposedDropdownMenu(
                        expanded = isDropdownExpanded,
                        onDismissRequest = { isDropdownExpanded = false }
                    ) {
                        // Picking a location replaces the entry's entire locations list with one
                        // new ProductLocation. It gets a random UUID and the entry's quantity at
                        // the moment of selection, and later quantity edits do not change it here.
                        uiState.availableLocations.forEach { location ->
                            DropdownMenuItem(
                                text = { Text(location.location) },
                                onClick = {
                                    selectedLocation = location.location
                                    onUpdateRow(
                                        batchSerie.copy(
                                            locations = listOf(ProductLocation(
                                                id = java.util.UUID.randomUUID().toString(),
                                                batchId = batchSerie.id,
                                                location = location.location,
                                                locationQuantity = batchSerie.batchSerieQuantity,
                                                locationType = ""
                                            ))
                                        )
                                    )
                                    isDropdownExpanded = false
                                }
                            )
                        }
                    }
                }
            }
        } else if (uiState.canShowLocation) {
            Spacer(modifier = Modifier.height(8.dp))
            Text("Ubicación", style = MaterialTheme.typography.labelMedium)
            // In view-only mode the field shows just the first location of the entry, or nothing
            // if it has none.
            OutlinedTextField(
                value = selectedLocation ?: "",
                onValueChange = {},
                modifier = Modifier.fillMaxWidth(),
                readOnly = true
            )
        }
    }
}
