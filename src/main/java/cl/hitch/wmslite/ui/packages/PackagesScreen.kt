/*
 * Compose UI for a package screen. PackagesScreen builds a Scaffold whose top bar, bottom bar and
 * body come from other composables that share the view model, its ui state and one coroutine
 * scope. ScreenContent takes codes entered in a text field and passes them to validateCode, then
 * clears the field. A code of four or more characters is submitted on its own, or in manual mode
 * when the check button is pressed, after a one-second wait. Below the field it lists the packages
 * or shows an empty-state prompt. FinishContent holds a transport name locally while also
 * reporting it through a callback.
 */
package cl.hitch.wmslite.ui.packages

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
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import cl.hitch.wmslite.R
import cl.hitch.wmslite.model.Package
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun PackagesScreen(
    goBack: () -> Unit,
    viewModel: PackagesViewModel,
) {
    val uiState = viewModel.uiState
    val scaffoldState = rememberScaffoldState()
    val coroutineScope = rememberCoroutineScope()
    // Remembered here and handed to the bottom bar so its checked flag survives recomposition of
    // the screen.
    val manualCheckedState = remember { mutableStateOf(false) }

    // Sends the system back action to goBack instead of the default activity back behaviour.
    BackHandler { goBack() }

    Surface(color = MaterialTheme.colors.background) {
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = {
                PackagesTopBar(viewModel, goBack)
            },
            bottomBar = {
                PackagesBottomBar(uiState, coroutineScope, viewModel, manualCheckedState)
            },
            snackbarHost = {
                SnackbarHost(it)
            },
            content = {
                PackagesContent(uiState, scaffoldState, viewModel, coroutineScope)
            }
        )
    }
}


@Composable
private fun EmptyContent() {
    // Fills the available area and centres the illustration and prompt shown when the package map
    // is empty.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.empty),
            contentDescription = "Despacho",
            modifier = Modifier
                .width(128.dp)
                .height(128.dp),
            contentScale = ContentScale.Fit
        )
        Spacer(modifier = Modifier.height(10.dp))
        Text("Realiza la lectura de uno o mas bultos")
    }
}

@Composable
internal fun ScreenContent(
    viewState: PackagesViewState,
    onPackageSelected: ((String) -> Unit),
    validateCode: ((String) -> Unit)
) {

    val softwareKeyboardController = LocalSoftwareKeyboardController.current

    val focusRequester = remember { FocusRequester() }

    var code by remember { mutableStateOf("") }
    // Used as the key of the effect below, so setting or clearing it restarts that effect.
    var isTimerRunning by remember { mutableStateOf(false) }

    // After a short pause, refocus the input without the keyboard and validate a pending code.
    LaunchedEffect(isTimerRunning) {
        // Each change of isTimerRunning cancels this delay and starts it again. While the flag
        // stays true, more typing does not restart it, so characters typed during that second are
        // part of the validated code.
        delay(1000L)
        focusRequester.requestFocus()
        softwareKeyboardController?.hide()
        if (isTimerRunning) {
            launch {
                // Example: typing 1234 sets the flag, and one second later validateCode("1234")
                // runs. Clearing the flag then restarts the effect, which after another second
                // only refocuses the field and hides the keyboard.
                validateCode(code)
                code = ""
                isTimerRunning = false
                focusRequester.requestFocus()
                softwareKeyboardController?.hide()
            }
        }
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Weights 1 and 9 split the column height, so the input row gets about a tenth and the
        // list area the rest.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    OutlinedTextField(
                        value = code,
                        onValueChange = {
                            code = it
                            if (code.length >= 4 && !viewState.isManual) {
                                isTimerRunning = true
                            }
                        },
                        modifier = Modifier
                            .focusRequester(focusRequester)
                            .fillMaxWidth()
                            .weight(
                                if (viewState.isManual) {
                                    // Leaves one weight unit of the row for the check button that
                                    // is shown only in manual mode.
                                    9f
                                } else {
                                    10f
                                }
                            ),
                        placeholder = { Text("Código") },
                    )
                    if (viewState.isManual) {
                        IconButton(
                            onClick = {
                                if (code.length < 4) {
                                    focusRequester.requestFocus()
                                    softwareKeyboardController?.hide()
                                } else {
                                    // Submission goes through the same timer as automatic entry,
                                    // so manual codes are also validated one second later.
                                    isTimerRunning = true
                                }
                            },
                            modifier = Modifier
                                .weight(1f),
                            content = {
                                Icon(Icons.Filled.Check, contentDescription = null)
                            })
                    }
                }
            }
        }
        Box(modifier = Modifier
            .weight(9f)
            .padding(6.dp)
            .fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // The list is shown only when the map has entries, otherwise the empty-state prompt.
            if (viewState.packages.isNotEmpty()) {
                PackageList(viewState.packages) { onPackageSelected(it) }
            } else {
                EmptyContent()
            }
        }

    }
}

@Composable
internal fun FinishContent(onTransportNameChange: (String) -> Unit) {
    // Kept here so the text survives recomposition. FinishContentItem gets the current value, the
    // outward callback and a setter for this state.
    var transportName by remember { mutableStateOf("") }
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 20.dp,
                top = 40.dp,
                end = 20.dp,
                bottom = 20.dp
            ),
        verticalArrangement = Arrangement.spacedBy(25.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The header and input are separate lazy items spaced 25dp apart by the column's
        // arrangement.
        item {
            FinishContentHeader()
        }
        item {
            FinishContentItem(onTransportNameChange, transportName, {
                transportName = it
            })
        }
    }
}

@Composable
private fun PackageList(packages: Map<String, Package>, onPackageSelected: ((String) -> Unit)) {
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // Keys are copied into a list so rows follow the map's iteration order.
        val list = packages.keys.toList()
        // The index is ignored. packages[id] is a map lookup and so has a nullable type, although
        // every id comes from the same map's keys.
        itemsIndexed(list) { _, id ->
            PackageItem(id, packages[id], onPackageSelected)
        }
    }
}
