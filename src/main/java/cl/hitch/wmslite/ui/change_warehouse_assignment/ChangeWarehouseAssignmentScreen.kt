/*
 * Shows the view model's work products as a checkbox list, with Save and Cancel buttons in a
 * bottom bar. Tapping a row or its checkbox passes that row's index to toggleSelectedValue. A
 * checkbox shows as checked when its index is a key in the state's selected map. Save runs
 * SaveAndExitClick in this composition's coroutine scope and Cancel runs ResetAndExitClick, and
 * both end by calling goInventory.
 */
package cl.hitch.wmslite.ui.change_warehouse_assignment

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.BottomAppBar
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ChangeWarehouseAssignmentScreen(
    goInventory: () -> Unit,
    viewModel: ChangeWarehouseAssignmentViewModel,
) {
    val uiState = viewModel.uiState
    val scaffoldState = rememberScaffoldState()
    // This scope is tied to the composition, so a save launched from the Save button is cancelled
    // if the screen leaves the composition before the save finishes.
    val coroutineScope = rememberCoroutineScope()

    BackHandler(enabled = false) { goInventory() }

    Surface(color = MaterialTheme.colors.background) {
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = {
                TopAppBar(title = { Text("Change warehouse assignment") })
            },
            bottomBar = {
                BottomAppBar {
                    // Each click handler is a new function object, built on every recomposition
                    // from the current scope, view model and callback.
                    Button(onClick = SaveAndExitClick(coroutineScope, viewModel, goInventory)) {
                        Text("Save")
                    }
                    Button(onClick = ResetAndExitClick(viewModel, goInventory)) {
                        Text("Cancel")
                    }
                }
            },
            snackbarHost = { SnackbarHost(it) },
            content = { padding ->
                Box(modifier = Modifier.padding(padding)) {
                    ScreenContent(uiState) { viewModel.toggleSelectedValue(it) }
                }
            },
        )
    }
}

@Composable
private fun ScreenContent(
    state: ChangeWarehouseAssignmentViewState,
    toggleSelectedValue: (Int) -> Unit,
) {
    Box(
        modifier = Modifier
            .padding(6.dp)
            .fillMaxWidth()) {

        LazyColumn {
            // A null workProducts list renders as an empty column rather than failing.
            val list = state.workProducts?: listOf()

            itemsIndexed(list) { index, item ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { toggleSelectedValue(index) }) {
                    // Selection is keyed by row position, so if the list's order changes, the
                    // checks stay on the same positions instead of following the items.
                    Checkbox(checked = state.selected.containsKey(index), onCheckedChange = { toggleSelectedValue(index) })
                    Text(text = item.toString())
                }
            }
        }
    }

}
