/*
 * Builds the alternatives screen in Compose: a Scaffold hosting a top bar, a bottom bar, a
 * snackbar host and a content area, all driven by one AlternativesViewModel. The screen reads the
 * view model's uiState once per composition and hands it to the content, while the same Scaffold
 * state and coroutine scope are shared with the content and the bottom bar. EmptyContent shows a
 * placeholder image and text. ScreenContent shows the chosen item's code, a hint message and the
 * list of alternatives, and ItemList renders each alternative as a row.
 */
package cl.hitch.wmslite.ui.alternatives

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import cl.hitch.wmslite.R
import cl.hitch.wmslite.model.AlternativeItem

@Composable
fun AlternativesScreen(goInventory: () -> Unit, goBack: () -> Unit, viewModel: AlternativesViewModel) {

    val uiState = viewModel.uiState
    // The content receives this same state, so a snackbar it shows through the state's host state
    // appears in the SnackbarHost below.
    val scaffoldState = rememberScaffoldState()
    // The bottom bar gets this scope, which lives as long as this composable stays in the
    // composition.
    val scope = rememberCoroutineScope()

    // The handler is registered disabled, so system back presses are not routed to goBack from
    // here.
    BackHandler(enabled = false) { goBack() }

    Surface(color = MaterialTheme.colors.background) {
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = {
                AlternativesTopBar(viewModel = viewModel, goBack = goBack)
            },
            bottomBar = {
                AlternativesBottomBar(
                    scope = scope,
                    viewModel = viewModel,
                    goInventory = goInventory,
                )
            },
            snackbarHost = { SnackbarHost(hostState = it) },
            content = { innerPadding ->
                Box(modifier = Modifier.padding(innerPadding)) {
                    AlternativesContent(
                        viewState = uiState,
                        scaffoldState = scaffoldState,
                        viewModel = viewModel
                    )
                }
            }
        )
    }
}

@Composable
internal fun EmptyContent() {
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Image(
            painter = painterResource(id = R.drawable.empty),
            contentDescription = "Alternativos",
            modifier = Modifier
                .width(128.dp)
                .height(128.dp),
            contentScale = ContentScale.Fit
        )

        Spacer(Modifier.height(10.dp))

        Text(text = "El producto no tiene alternativos configurados")
    }
}

@Composable
internal fun ScreenContent(
    state: AlternativesViewState,
    onSelected: (AlternativeItem) -> Unit
) {
    // The hint starts empty, so its row is blank until the first tap. It is held with remember,
    // which keeps it across recompositions but not across a configuration change.
    var message by remember { mutableStateOf("") }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Weights 3 and 6 give this header one third of the Column's height and the list two
        // thirds.
        Box(modifier = Modifier.weight(3F), contentAlignment = Alignment.TopStart) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

                // The code row is shown only once an item is chosen, while the hint row below is
                // always laid out.
                if (state.selected != null) {
                    Spacer(Modifier.height(10.dp))
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The null check above guards this read of state.selected.
                        val selected = state.selected!!
                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(48.dp),
                            textAlign = TextAlign.Center,
                            text = selected.itemCode
                        )
                    }
                }

                Spacer(Modifier.height(10.dp))
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp), textAlign = TextAlign.Center, text = message
                    )
                }
            }
        }
        Box(
            modifier = Modifier
                .weight(6F)
                .padding(6.dp)
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // A null list of alternatives is treated as empty, so the LazyColumn renders no rows.
            val list = state.alternatives ?: emptyList()
            val selected = state.selected
            // onSelected runs first, letting the caller update the state, and then the hint asks
            // the user to confirm from the bottom bar. Each tap sets the same text again.
            ItemList(list, selected) { item ->
                onSelected(item)
                message = "Pulsa continuar en la barra inferior para confirmar"
            }
        }
    }
}

@Composable
private fun ItemList(
    items: List<AlternativeItem>,
    selected: AlternativeItem?,
    onSelected: (AlternativeItem) -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
    ) {
        // The index is ignored, and no key is given, so rows are identified by their position.
        itemsIndexed(items) { _, alternative ->
            AlternativeItemRow(
                item = alternative,
                isSelected = alternative == selected,
                onClick = { onSelected(alternative) }
            )
        }
    }
}
