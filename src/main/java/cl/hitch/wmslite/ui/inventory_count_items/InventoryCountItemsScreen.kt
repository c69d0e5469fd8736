/*
 * Shows a full-screen list of inventory count items as a three-column table under a top bar with a
 * close action. The screen reads the view model's state and passes it to a private body that turns
 * each item into a row of text cells. Column widths come from calcTableWeights, which gets the
 * headers together with every row. Closing resets the view model before navigating back.
 */
package cl.hitch.wmslite.ui.inventory_count_items

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cl.hitch.wmslite.ui.components.SimpleCell
import cl.hitch.wmslite.utils.calcTableWeights

@Composable
fun InventoryCountItemsScreen(goBack: () -> Unit, viewModel: InventoryCountItemsViewModel) {
    // The state is read on every recomposition and passed whole to ScreenContent.
    val uiState: InventoryCountItemsViewState = viewModel.uiState
    val scaffoldState = rememberScaffoldState()
    Surface(color = MaterialTheme.colors.background) {
        // The close button clears the view model's state first, and only then calls goBack.
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = {
                TopAppBar(
                    title = { Text(text = "Articulos") },
                    actions = {
                        IconButton(
                            onClick = {
                                viewModel.resetState()
                                goBack()
                            }
                        ) {
                            Icon(Icons.Outlined.Close, null)
                        }
                    }
                )
            },
            snackbarHost = { SnackbarHost(it) },
        ) {
            ScreenContent(uiState)
        }
    }
}

@Composable
private fun ScreenContent(state: InventoryCountItemsViewState) {
    val headers = listOf("CODIGO", "BODEGA", "UBICACION")
    val rows = mutableListOf<List<String>>()
    // Null or empty items produce no data rows; a missing warehouse or location becomes an empty
    // cell.
    state.items?.let { list ->
        if (list.isNotEmpty()) {
            list.forEach { product ->
                rows.add(listOf(product.itemCode, product.warehouseDestination ?: "", product.location ?: ""))
            }
        }
    }
    // Ten blank rows are always appended, so three products give 13 rows and null items still give
    // 10.
    IntRange(1, 10).forEach { _ ->
        rows.add(listOf("", "", ""))
    }
    // Every row has three cells, matching the three headers, so weights[index] lines up with each
    // column.
    val weights = calcTableWeights(headers, rows)
    // The header and the rows share one horizontal scroll, so their columns stay aligned.
    Column(
        modifier = Modifier.horizontalScroll(rememberScrollState())
    ) {
        Row(modifier = Modifier.fillMaxWidth()) {
            headers.forEachIndexed { index, header ->
                SimpleCell(header, weights[index])
            }
        }
        // Only the rows scroll vertically, so the header row outside this list stays fixed.
        LazyColumn {
            itemsIndexed(rows) { _, row ->
                Row(modifier = Modifier.fillMaxWidth()) {
                    row.forEachIndexed { index, cell ->
                        SimpleCell(cell, weights[index])
                    }
                }
            }
        }
    }
}
