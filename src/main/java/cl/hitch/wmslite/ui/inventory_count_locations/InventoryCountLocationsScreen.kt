/*
 * Shows a read-only table of warehouse and location pairs from the view model's state, inside a
 * scaffold with a title bar and a back arrow. InventoryCountLocationsScreen reads uiState on each
 * composition and passes it to ScreenContent. ScreenContent turns each location into a two-column
 * row, adds ten blank rows, and sizes the columns with weights from calcTableWeights. Both the
 * system back gesture and the top-bar arrow leave the screen, but only the arrow calls resetState
 * before goBack.
 */
package cl.hitch.wmslite.ui.inventory_count_locations

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cl.hitch.wmslite.ui.components.SimpleCell
import cl.hitch.wmslite.utils.calcTableWeights

@Composable
fun InventoryCountLocationsScreen(
    goBack: () -> Unit,
    viewModel: InventoryCountLocationsViewModel,
) {
    val uiState = viewModel.uiState
    // The snackbar host state held by scaffoldState is handed to the snackbarHost lambda as it.
    val scaffoldState = rememberScaffoldState()
    BackHandler {
        goBack()
    }
    Surface(color = MaterialTheme.colors.background) {
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = {
                TopAppBar(
                    title = {
                        Text(text = "Inventario")
                    },
                    actions = {
                        IconButton(onClick = {
                            viewModel.resetState()
                            goBack()
                        }) {
                            Icon(Icons.Filled.ArrowBack, "Back")
                        }
                    }
                )
            },
            snackbarHost = {
                SnackbarHost(
                    hostState = it,
                    modifier = Modifier.padding(8.dp),
                    snackbar = { data ->
                        Snackbar(
                            modifier = Modifier.padding(16.dp),
                            content = { Text(data.message) },
                            actionOnNewLine = false,
                            action = data.actionLabel?.let { label ->
                                @Composable {
                                    // The action button is built only when the snackbar data has
                                    // an action label; with a null label, action is null and the
                                    // snackbar shows its message alone.
                                    TextButton(
                                        onClick = data::performAction,
                                        content = { Text(text = label) }
                                    )
                                }
                            }
                        )
                    }
                )
            },
            content = { ScreenContent(uiState) },
        )
    }
}

@Composable
private fun ScreenContent(
    state: InventoryCountLocationsViewState,
) {
    val header = listOf("BODEGA","UBICACION")
    val table = mutableListOf<List<String>>()
    // A null or empty locations list adds no rows, so the table then holds only the ten blank
    // rows.
    state.locations?.let {
        if (it.isNotEmpty()) {
            for (l in it) {
                // Null warehouse or location values become empty strings, so every row keeps two
                // cells in the same order as the header.
                table.add(listOf(l.warehouse?:"",l.location?:""))
            }
        }
    }

    // Pad the table with ten empty rows
    for(i in 1..10) {
        table.add(listOf("",""))
    }

    // With no keys, remember computes the weights only on the first composition; later changes to
    // locations keep those first weights. For example, if locations was null at first, the weights
    // come from the header and the blank rows alone.
    val weights = remember {
        mutableStateOf(
            calcTableWeights(header, table)
        )
    }

    Column(
        modifier = Modifier.horizontalScroll(state = rememberScrollState())
    ) {
        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Each cell looks up its weight by column index i, so header cells and row cells in
            // the same position get the same width share.
            header.forEachIndexed { i, header ->
                SimpleCell(header, weights.value[i])
            }
        }

        LazyColumn {
            // The row index is ignored; IntrinsicSize.Min makes the Row take its cells' minimum
            // intrinsic height.
            itemsIndexed(table) { _, row ->
                Row(
                    modifier = Modifier.height(IntrinsicSize.Min)
                ) {
                    row.forEachIndexed { i, cell ->
                        SimpleCell(cell, weights.value[i])
                    }
                }
            }
        }
    }
}
