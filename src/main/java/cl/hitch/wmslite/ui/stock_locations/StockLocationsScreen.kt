package cl.hitch.wmslite.ui.stock_locations

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import cl.hitch.wmslite.model.InventoryItem
import cl.hitch.wmslite.ui.components.OnLifecycleEvent
import kotlinx.coroutines.launch

@Composable
fun StockLocationsScreen(
    goBack: () -> Unit,
    viewModel: StockLocationsViewModel,
) {
    val uiState = viewModel.uiState
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()

    // System back takes the same exit path as the top bar.
    BackHandler { goBack() }
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Runs on every resume, not just the first, so the data is reloaded when the user
                // returns to this screen; the job is tied to this composition and is cancelled
                // when the screen leaves it.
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

        Box(
            modifier = Modifier.weight(8f).fillMaxSize()
        ) {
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
            // mutableMapOf keeps insertion order, so the result follows the order in which each
            // code first appears; an empty input gives an empty list.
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
        // Lazy list keys must be unique, so two rows with the same item code and the same
        // locations text would clash; a list passed through dropDuplicates for "audit" cannot
        // repeat an item code.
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
