/*
 * Builds the additionals screen as a Material Scaffold whose top bar holds a title and an action
 * button, whose bottom bar gets the coroutine scope, view model and send callback, and whose body
 * is drawn from the view model's uiState. The scaffold state made here is shared with the body,
 * and the body also gets the Scaffold's content padding. ScreenContent lays out a padded lazy
 * column. Its form state is kept in remembered values that survive recomposition and are passed
 * down as MutableState.
 */
package cl.hitch.wmslite.ui.additionals

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp

@Composable
fun AdditionalsScreen(
    viewModel: AdditionalsViewModel,
    goBack: () -> Unit,
    goSend: () -> Unit
) {
    // uiState is read once per composition of this function, and that value is what the body
    // receives.
    val uiState = viewModel.uiState
    // Scaffold state and coroutine scope are remembered so the same instances survive
    // recomposition; the scope is tied to this composable's lifetime when the bottom bar launches
    // work with it.
    val scaffoldState = rememberScaffoldState()
    val coroutineScope = rememberCoroutineScope()

    BackHandler(
        enabled = false,
        onBack = { goBack() }
    )

    Surface(color = MaterialTheme.colors.background) {
        // The top bar action calls viewModel.resetState() before goBack(), so the reset runs while
        // this screen is still composed.
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = {
                TopAppBar(
                    title = {
                       AdditionalsScreenTopBar()
                    },
                    modifier = Modifier.padding(top = 24.dp),
                    actions = {
                        IconButton(
                            onClick = {
                                viewModel.resetState()
                                goBack()
                            },
                            content = {
                                AdiitionalsScreenTopActions()
                            }
                        )
                    }
                )
            },
            bottomBar = {
                AdditionalsScreenBottomBar(coroutineScope, viewModel, goSend)
            },
            snackbarHost = {
                AdditionalsScreenSnackBarHost()
            },
            content = { padding ->
                AdditionalsScreenBody(uiState, scaffoldState, viewModel, padding)
            }
        )
    }
}

/**
 * Chooses the arrow from the open state: expanded true gives KeyboardArrowUp, false gives
 * KeyboardArrowDown.
 */
@Composable
private fun DropdownIcon(expanded: Boolean): ImageVector =
    if (expanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown

@Composable
private fun ScreenContent(
    viewState: AdditionalsViewState,
    onReasonChange: (String) -> Unit
) {
    val focusManager= LocalFocusManager.current
    // Each holder starts empty, false, Size.Zero or 0 and keeps its value across recompositions,
    // but is recreated with those defaults if ScreenContent leaves composition.
    val reason = remember { mutableStateOf("") }
    val reasonLabel = remember { mutableStateOf("") }
    val expanded = remember { mutableStateOf(false) }
    val textFieldSize = remember { mutableStateOf(Size.Zero) }
    // An index of 0 means the first entry counts as selected before the user picks one.
    val selectedIndex = remember { mutableStateOf(0) }

    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp, top = 40.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(25.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // While viewState.isLoading is true the column gets no items at all, so neither the title
        // nor the form item is shown.
        if (!viewState.isLoading) {
            item {
                scannerInfoTitle()
            }

            // The remembered state holders are passed as MutableState, so ScreenContentItem can
            // change this state directly.
            item {
                ScreenContentItem(
                    expanded,
                    reason,
                    reasonLabel,
                    textFieldSize,
                    viewState,
                    onReasonChange,
                    selectedIndex,
                )
            }
        }
    }
}
