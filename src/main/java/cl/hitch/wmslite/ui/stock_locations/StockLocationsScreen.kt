/*
 * Compose screen listing the stock held at each location for one inventory item, with a top bar
 * describing that item. The screen passes the view model's uiState to the body, where the list, a
 * progress indicator and an error snackbar are drawn over each other. Each ON_RESUME event starts
 * a reload through the view model in the screen's coroutine scope. A separate helper can collapse
 * a list to one entry per item code when the target is an audit.
 */
package cl.hitch.wmslite.ui.stock_locations

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import cl.hitch.wmslite.model.InventoryItem
import cl.hitch.wmslite.ui.components.IfErrorShowSnackbar
import cl.hitch.wmslite.ui.components.OnLifecycleEvent
import cl.hitch.wmslite.ui.components.ShowProgressIndicator
import kotlinx.coroutines.launch

@Composable
fun StockLocationsScreen(
    goBack: () -> Unit,
    viewModel: StockLocationsViewModel,
) {
    val uiState = viewModel.uiState
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()

    // The system back gesture calls the same goBack as the toolbar arrow, so both exits behave
    // alike.
    BackHandler { goBack() }
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // This runs on every resume, including the first time the screen is shown. It uses
                // the composition's scope, so the launched work is cancelled once the screen
                // leaves composition.
                coroutineScope.launch {
                    viewModel.loadOnResume()
                }
            }
            else -> {}
        }
    }

    Surface(color = MaterialTheme.colorScheme.background) {
        Scaffold(
            topBar = {
                StockLocationsTopBar(
                    sharedSim = viewModel.sharedSim,
                    onGoBack = goBack
                )
            },
            snackbarHost = {
                StockLocationsSnackbar(
                    hostState = snackbarHostState
                )
            },
            content = { paddingValue ->
                StockLocationsBody(
                    uiState,
                    snackbarHostState,
                    paddingValue
                )
            }
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun StockLocationsTopBar(
    sharedSim: InventoryItem?,
    onGoBack: () -> Unit
) {
    TopAppBar(
        title = {
            Column {
                // With no shared item the title falls back to "Ubicaciones", and the subtitle
                // still shows its labels with empty code and warehouse values.
                Text(text = sharedSim?.name ?: "Ubicaciones")
                Text(text = "Código: ${sharedSim?.itemCode.orEmpty()}  Bodega: ${sharedSim?.warehouse.orEmpty()}", fontSize = 14.sp)
            }
        },
        navigationIcon = {
            IconButton(onClick = onGoBack) {
                Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
        }
    )
}

@Composable
private fun StockLocationsSnackbar(hostState: SnackbarHostState) {
    SnackbarHost(hostState = hostState)
}

@Composable
private fun StockLocationsBody(
    uiState: StockLocationsViewState,
    snackbarHostState: SnackbarHostState,
    paddingValues: PaddingValues
) {
    // The Box stacks its children, so the progress indicator and snackbar draw above the list
    // rather than replacing it.
    Box(modifier = Modifier.padding(paddingValues)) {
        ScreenContent(uiState)
        ShowProgressIndicator(uiState.isLoading)
        IfErrorShowSnackbar(snackbarHostState, message = uiState.error)
    }
}

@Composable
private fun ItemsListItem(list: List<InventoryItem>, index: Int) {
    Card(modifier = Modifier
        .padding(horizontal = 16.dp, vertical = 4.dp)
        .fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // A null locations value is shown as an empty label instead of the text "null".
            Text(text = "Ubicación: ${list[index].locations.orEmpty()}", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Text(text = "Stock: ${list[index].stock}", fontSize = 16.sp)
        }
    }
}

@Composable
internal fun ScreenContent(
    state: StockLocationsViewState
) {
    val msgState = remember { mutableStateOf("") }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The weight applies inside the Column, and this Box is its only child, so it takes all of
        // the remaining height.
        Box(
            modifier = Modifier.weight(8f).fillMaxSize()
        ) {
            // A null results value is treated as an empty list, so the screen shows no rows
            // instead of failing.
            ItemsList(
                list = state.results ?: listOf()
            )
        }
    }
}

// For audits only the first item per item code is kept; other targets get the list unchanged.
fun dropDuplicates(items: List<InventoryItem>, target: String): List<InventoryItem> {
    return when (target) {
        "audit" -> {
            // mutableMapOf keeps insertion order, so the output follows the first appearance of
            // each code. computeIfAbsent never replaces an entry, so the first item wins. For
            // example, A@1, B@2, A@3 becomes A@1, B@2.
            val map = mutableMapOf<String, InventoryItem>()
            items.forEach { item ->
                map.computeIfAbsent(item.itemCode) { item }
            }
            map.values.toList()
        }

        else -> items
    }
}

@Composable
private fun ItemsList(
    list: List<InventoryItem>
) {
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(vertical = 8.dp),
    ) {
        // LazyColumn requires distinct keys, so the list must not contain two rows with the same
        // item code and locations pair.
        items(
            count = list.size,
            key = { index ->
                "${list[index].itemCode}${list[index].locations}"
            }
        ) { index ->
            ItemsListItem(list, index)
        }
    }
}
