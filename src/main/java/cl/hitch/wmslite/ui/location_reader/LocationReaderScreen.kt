/*
 * Shows a warehouse location reader screen: a scaffold wired to the view model, full-screen empty
 * and error states, and the main reader body. The main body takes a location code either as
 * scanner input, validated one second after the fourth character arrives, or as manual input,
 * validated when the check button is pressed. The entered code goes to validateLocation, and the
 * field is then cleared for the next read. Tapping a row in the location list selects that
 * location instead. Every message shown to the user is passed upward through setMessage and read
 * back from the view state.
 */
package cl.hitch.wmslite.ui.location_reader

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Checkbox
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.hitch.wmslite.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Builds the scaffold around viewModel.uiState and hands the navigation callbacks to the bars; the
 * system back press always goes to goInventory, while goBack reaches only the top bar.
 */
@Composable
fun LocationReaderScreen(goLocationAssignment: (String, String, String, String) -> Unit
                         , goReader: () -> Unit
                         , goInventory: () -> Unit
                         , goBack: () -> Unit
                         , viewModel: LocationReaderViewModel) {
    val uiState = viewModel.uiState
    val scaffoldState: ScaffoldState = rememberScaffoldState()
    val coroutineScope = rememberCoroutineScope()
    // Created and remembered here so that the bottom bar receives the same checkbox state object
    // on every recomposition of the screen.
    val manualCheckedState = remember { mutableStateOf(false) }

    BackHandler(onBack = goInventory)

    Surface(
        color = MaterialTheme.colors.background
    ) {
        Scaffold(
            scaffoldState = scaffoldState,

            topBar = {
                LocationReaderTopBar(
                    viewModel,
                    goBack = goBack
                )()
            },
            bottomBar = {
                LocationReaderBottomBar(
                    uiState = uiState ,
                    coroutineScope = coroutineScope,
                    viewModel = viewModel,
                    goReader = goReader,
                    goLocationAssignment =  goLocationAssignment,
                    goInventory = goInventory,
                    manualCheckedState = manualCheckedState
                )()
            },
            snackbarHost = {
                SnackBar(
                    it
                )
            },
            content = { innerPadding ->
                LocationReaderContent(
                    uiState = uiState,
                    scaffoldState = scaffoldState,
                    viewModel = viewModel,
                    coroutineScope = coroutineScope
                )
            }
        )
    }
}

/**
 * Full-height, centered placeholder: a 128 by 128 dp image above a line saying the warehouse has
 * no locations enabled.
 */
@Composable
private fun EmptyContent()  {
    Column(
        modifier = Modifier.fillMaxHeight().fillMaxWidth()
        ,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painterResource(id = R.drawable.empty),
            contentDescription = "Ubicaciones",
            modifier = Modifier
                .width(128.dp)
                .height(128.dp),
            contentScale = ContentScale.Fit,
        )
        Spacer(modifier = Modifier.height(10.dp))
        Text(text = "La bodega no tiene habilitada ubicaciones")
    }
}

/**
 * Same layout as EmptyContent, but with the error drawable and a message saying the location
 * preparation failed.
 */
@Composable
private fun ErrorContent()  {
    Column(
        modifier = Modifier.fillMaxHeight().fillMaxWidth()
        ,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painterResource(id = R.drawable.error),
            contentDescription = "Ubicaciones",
            modifier = Modifier
                .width(128.dp)
                .height(128.dp),
            contentScale = ContentScale.Fit,
        )
        Spacer(modifier = Modifier.height(10.dp))
        Text(text = "Fallo la preparacion de las ubicaciones")
    }
}

/**
 * Main reader body, stateless with respect to the view model: it reads viewState and reports back
 * only through the four callbacks. Its vertical space is split 3:1:6 between input, reset option
 * and list.
 */
@Composable
private fun ScreenContent(viewState: LocationReaderViewState
                  , setMessage: (String) -> Unit
                  , onLocationSelected: (String) -> Unit
                  , validateLocation: (String) -> Unit
                  , toggleReset: (Boolean) -> Unit) {

    val contextKeyboard = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    // Holds the current text of the field; it is cleared after each validation, so every read
    // starts empty.
    val inputLocation = remember { mutableStateOf("") }
    val resetCheckedState = remember { mutableStateOf(false) }
    // Arms the delayed validation; because it is the key of the LaunchedEffect below, every change
    // restarts that effect.
    val isTimerRunning = remember { mutableStateOf(false) }

    // Keeps the input focused without the soft keyboard and validates once the timer is armed
    LaunchedEffect(isTimerRunning.value) {
        // Runs on first composition and on each change of the flag. Once the flag turns true,
        // later keystrokes leave it true and do not restart the effect, so the remaining scanned
        // characters can arrive during this second. For example, a scan of "A-01-02" arms the flag
        // at "A-01", and one second later the whole string is validated.
        delay(1000L)
        focusRequester.requestFocus()
        contextKeyboard?.hide()
        if(isTimerRunning.value){
            // Setting the flag back to false restarts the effect, but the lines in this block have
            // no suspension point, so they all run first. The restarted effect then only refocuses
            // after its delay.
            launch {
                validateLocation(inputLocation.value)
                inputLocation.value = ""
                isTimerRunning.value = false
                focusRequester.requestFocus()
                contextKeyboard?.hide()
            }
        }
    }
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier.weight(3f),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    OutlinedTextField(
                        value = inputLocation.value,
                        onValueChange = {
                            inputLocation.value = it
                            if (inputLocation.value.length == 1) {
                                if(!viewState.isManual) setMessage("Espere!")
                                else setMessage("Ingresar codigo")
                            }
                            if(inputLocation.value.length >= 4 && !viewState.isManual ){
                                isTimerRunning.value = true
                            }
                        },
                        placeholder = { Text("Ingresa Ubicación") },
                        enabled =  viewState.canChange,
                        modifier = Modifier
                            .focusRequester(focusRequester)
                            .fillMaxWidth()
                            .weight(if (viewState.isManual) 9f else 10f, true)
                    )
                    if (viewState.isManual) {
                        IconButton(
                            onClick = { 
                                if(inputLocation.value.length < 4){
                                    setMessage("Ingresa un codigo de 4 o mas caracteres")
                                    focusRequester.requestFocus()
                                    contextKeyboard?.hide()
                                }else{
                                    isTimerRunning.value = true
                                }
                            },
                            modifier = Modifier.weight(1f)
                        ) {
                            Icon(
                                Icons.Rounded.Check,
                                "Contacto",
                                Modifier.size(36.dp)
                            )
                        }
                    }
                }
                // The selected location is shown only when the view state holds one, which is why
                // the non-null assertion below cannot fail.
                if(viewState.locationSelected != null) {
                    Spacer(modifier = Modifier.height(10.dp))
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(48.dp),
                            text = viewState.locationSelected!!,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                Spacer(modifier = Modifier.height(10.dp))
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        text = viewState.message ?: "",
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // The reset option is offered only while the input can be changed and the mode is
            // anything other than "target".
            if(viewState.canChange && viewState.mode != "target") {
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The checked value lives only in this composable and is forwarded through
                    // toggleReset on each change; it is not read back from viewState.
                    Checkbox(
                        checked = resetCheckedState.value,
                        onCheckedChange = {
                            resetCheckedState.value = it
                            toggleReset(it)
                        },
                        modifier = Modifier.padding(16.dp)
                    )

                    Text(
                        text = "Resetear",
                        fontSize = 14.sp,
                        modifier = Modifier.padding(16.dp)
                    )

                }
            }
        }
        Box(
            modifier = Modifier.weight(6f).padding(6.dp).fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            LocationList(
                locations = viewState.locations ?: listOf(),
                locationSelected = viewState.locationSelected ?: ""
                ,onLocationSelected = {
                    onLocationSelected(it)
                    setMessage("Pulsa continuar en la barra inferior para confirmar la ubicacion")
                }
            )
        }
    }
}

/**
 * A lazy, full-width list of location names in which each row is clickable and reports its own
 * name. The index supplied by itemsIndexed is ignored.
 */
@Composable
private fun LocationList(locations: List<String>
                         , locationSelected: String
                         , onLocationSelected: (location: String) -> Unit) {
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
    ) {
        itemsIndexed(locations) { _, location ->
            Text(
                text = location,
                fontWeight = if (location == locationSelected) FontWeight.Bold else FontWeight.Normal,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onLocationSelected(location) }
            )
        }
    }
}
