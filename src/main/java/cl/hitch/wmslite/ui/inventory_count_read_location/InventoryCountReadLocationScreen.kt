/*
 * Builds the inventory-count screen where the operator reads a location code, either by scanner or
 * by typing it in. InventoryCountReadLocationScreen places top bar, bottom bar, snackbar host and
 * content in a Scaffold and shares the view model, coroutine scope and a manual-mode flag with
 * them. ScreenContent keeps the typed text and an isRunning flag; turning the flag on restarts a
 * LaunchedEffect that waits one second and then calls validateAfterTimer. LocationList shows the
 * known locations so the operator can tap one instead.
 */
package cl.hitch.wmslite.ui.inventory_count_read_location

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cl.hitch.wmslite.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun InventoryCountReadLocationScreen(
    goInventory: () -> Unit,
    viewModel: InventoryCountReadLocationViewModel,
) {
    val uiState = viewModel.uiState
    val scaffoldState = rememberScaffoldState()
    val coroutineScope = rememberCoroutineScope()
    // Remembered here and passed only to the bottom bar, so the flag survives recomposition but
    // resets when the screen leaves composition.
    val manualCheckedState = remember { mutableStateOf(false) }

    // With enabled set to false this handler does not intercept back presses, so its lambda is not
    // run and back falls through to other handlers.
    BackHandler(enabled = false) {
        goInventory()
    }
    Surface(color = MaterialTheme.colors.background) {
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = { InventoryCountReadLocationTopBar() },
            bottomBar = {
                InventoryCountReadLocationBottomBar(
                    coroutineScope = coroutineScope,
                    viewModel = viewModel,
                    goInventory = goInventory,
                    manualCheckedState = manualCheckedState
                )
            },
            snackbarHost = { InventoryCountReadLocationSnackbarHost() },
            content = { padding ->
                InventoryCountReadLocationContent(
                    uiState = uiState,
                    scaffoldState = scaffoldState,
                    viewModel = viewModel,
                    coroutineScope = coroutineScope,
                    padding = padding
                )
            }
        )
    }
}

/**
 * Receives plain state and callbacks rather than the view model, so all text and timer state lives
 * in this composable.
 */
@Composable
private fun ScreenContent(
    state: InventoryCountReadLocationViewState,
    onLocationSelected: (String) -> Unit,
    validateLocation: (String) -> Unit,
    setMessage: (String) -> Unit
) {
    val soft = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    val locationTxt = remember { mutableStateOf("") }
    // Used as the key of the LaunchedEffect below, so each change of this flag cancels the running
    // effect and starts a new one.
    val isRunning = remember { mutableStateOf(false) }
    // timer to validate scan
    LaunchedEffect(isRunning.value) {
        // Also runs on first composition with isRunning false: after one second the field takes
        // focus and the soft keyboard is hidden, leaving the field ready for scanner input without
        // a keyboard on screen.
        delay(1000)
        focusRequester.requestFocus()
        soft?.hide()
        // The child coroutine belongs to this effect, so changing isRunning again cancels a
        // pending validateAfterTimer. For example, scanning "A123" sets the flag at length 4, and
        // validation is launched one second later.
        if (isRunning.value) {
            launch {
                validateAfterTimer(
                    validateLocation = validateLocation,
                    focusRequester,
                    soft,
                    isRunning,
                    locationTxt
                )
            }
        }
    }
    // The weights 3 and 6 give the input area one third of the height and the list two thirds.
    Column() {
        Box(
            modifier = Modifier.weight(3f),
        ) {
            Column() {
                Row(verticalAlignment = Alignment.Top) {
                    OutlinedTextField(
                        value = locationTxt.value,
                        onValueChange = {
                            locationTxt.value = it
                            if (locationTxt.value.length == 1) {
                                if (!state.isManual) {
                                    setMessage("Espere!")
                                } else {
                                    setMessage("Ingresar codigo")
                                }
                            }
                            if (locationTxt.value.length >= 4 && !state.isManual) {
                                isRunning.value = true
                            }
                        },
                        modifier = Modifier
                            .focusRequester(focusRequester)
                            .fillMaxWidth()
                            .weight(if (state.isManual) 9f else 10f, true),
                        placeholder = {
                            Text("Escanear ubicacion")
                        }
                    )
                    if (state.isManual) {
                        IconButton(
                            modifier = Modifier.weight(1f),
                            onClick = {
                                if (locationTxt.value.length < 4) {
                                    setMessage("Ingresa un codigo de 4 o mas caracteres")
                                    focusRequester.requestFocus()
                                    soft?.hide()
                                } else {
                                    isRunning.value = true
                                }
                            },
                            content = {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_baseline_keyboard_return_24),
                                    "return location",
                                )
                            }
                        )
                    }
                }
                // The selected-location row appears only when a location has been chosen, and the
                // spacer is skipped with it.
                if (state.locationSelected != null) {
                    Spacer(Modifier.height(10.dp))
                    Row(
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = state.locationSelected,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(48.dp),
                            textAlign = TextAlign.Center
                        )
                    }
                }
                Spacer(Modifier.height(10.dp))
                Row(
                    verticalAlignment = Alignment.Top
                ) {
                    // A null message shows as empty text, but the row keeps its 48 dp height so
                    // the layout below does not shift.
                    Text(
                        text = state.message ?: "",
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
        Box(
            Modifier
                .weight(6f)
                .padding(6.dp)
                .fillMaxSize()
        ) {
            // Null lists render as an empty list, and a null selection becomes an empty string
            // before it reaches LocationList.
            val listOfLocations = state.locations ?: emptyList()
            val oldLocationSelected = state.locationSelected ?: ""
            LocationList(
                locations = listOfLocations,
                locationSelected = oldLocationSelected,
                onLocationSelected = {
                    onLocationSelected(it)
                    setMessage("Pulsa continuar en la barra inferior para confirmar la ubicacion")
                }
            )
        }
    }
}

@Composable
private fun LocationList(
    locations: List<String>,
    locationSelected: String,
    onLocationSelected: (String) -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxWidth()
    ) {
        // No key is given, so items are identified by their position, and the index is handed to
        // each item.
        itemsIndexed(locations) { index, location ->
            LocationListItem(location, locationSelected, onLocationSelected, index)
        }
    }
}
