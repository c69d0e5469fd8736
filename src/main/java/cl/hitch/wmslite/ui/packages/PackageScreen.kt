/*
 * Builds the Compose screen that lists scanned packages (bultos) and collects the driver name.
 * PackagesScreen reads the view model's uiState and wires a top bar, bottom bar, snackbar host and
 * body into a Scaffold, then overlays ScannerBottomSheet whenever a scanner is active. Most
 * private composables here are thin wrappers: each calls a builder that returns a lambda and
 * invokes it at once, passing along the scope, index or padding that lambda needs. ScreenContent
 * shows either the package list or the empty state, depending on whether the packages map has
 * entries. FinishContent keeps the driver name in remembered state and reports every edit through
 * onFinish.
 */
package cl.hitch.wmslite.ui.packages

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cl.hitch.wmslite.R
import cl.hitch.wmslite.model.Packing
import cl.hitch.wmslite.repository.ActiveScanner
import cl.hitch.wmslite.ui.components.ScannerBottomSheet
import kotlinx.coroutines.CoroutineScope

/*
    El codigo compose contiene funciones marcadas como @Composable.
    Estas funciones inyectan contendio en una vista padre, sin usar viewgroups

    Se puede decir que efectivamente el resultado de la funcion es una vista (invisible) donde
    su contenido es indistinguible de otras vistas de compose


 */

@Composable
fun PackagesScreen(
    goBack: () -> Unit,
    viewModel: PackagesViewModel
) {

    // The same uiState value feeds the bars, the body and the scanner sheet check within one
    // composition, so they all see the same state.
    val uiState = viewModel.uiState

    // The scope is bound to this composition and is handed to the bottom bar, so coroutines
    // started there are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // remember keeps one SnackbarHostState across recompositions, so the host in snackbarHost and
    // the body, which receives it as snackbarState, share one snackbar queue.
    val state = remember { SnackbarHostState() }

    // With enabled set to true, system back is always intercepted and routed to goBack, the same
    // callback the top bar receives.
    BackHandler(true, goBack)

    Surface(color = MaterialTheme.colorScheme.background) {
        // Scaffold hands the padding taken up by its bars to the content lambda as it, and that is
        // forwarded as paddingValues so the body is not drawn under the bars.
        Scaffold(
            topBar = { PackagesTopBar(viewModel, goBack) },
            bottomBar = { PackagesBottomBar(scope, uiState, viewModel) },
            snackbarHost = { PackagesSnackbarHost(state) }
        ) {
            PackagesContent(
                uiState = uiState,
                viewModel = viewModel,
                snackbarState = state,
                paddingValues = it
            )
        }
        // The sheet is shown only while a scanner is active. Both a scan and a close call
        // toggleActiveScanner(null), so either one hides the sheet. Input is typed only when the
        // active scanner is MANUAL.
        if (uiState.activeScanner != null) {
            ScannerBottomSheet(
                onScanSuccess = { viewModel.toggleActiveScanner(null) },
                onDismiss = { viewModel.toggleActiveScanner(null) },
                viewModel = viewModel,
                isManualInput = uiState.activeScanner == ActiveScanner.MANUAL,
                requireLocation = false,
                initialCode = null,
                validWarehouse = null,
                product = null
            )
        }
    }

}

/*
    Muestra en pantalla el contenido de un estado vacio
    El estado se dispara cuando no hay bultos leidos

 */

@Composable
private fun EmptyContent() {

    // fillMaxHeight together with Arrangement.Center places the image and text in the vertical
    // middle of whatever space the parent Box gives.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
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

        Text(
            text = "Realiza la lectura de uno o mas bultos",
        )

    }

}

/**
 * Chooses the body for the current state: a non-empty packages map shows PackageList, and an empty
 * one shows EmptyContent.
 */
@Composable
fun ScreenContent(state: PackagesViewState) {

    val localKeyboard = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    val textFieldValue = remember { mutableStateOf("") }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // weight is the ColumnScope modifier; as the Column's only child it takes all remaining
        // height, so the value 10f only matters relative to siblings.
        Box(
            modifier = Modifier
                .weight(10f)
                .padding(6.dp)
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart,
            content = {

                if (state.packages.isNotEmpty())
                    PackageList(state.packages)
                else
                    EmptyContent()
            }
        )

    }

}

/**
 * Shows a check image above the driver-name form in a centred lazy column; the typed text lives in
 * state remembered here, so it survives recomposition of this function.
 */
@Composable
fun FinishContent(onFinish: (String) -> Unit) {

    val state = remember { mutableStateOf("") }

    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 20.dp,
                end = 20.dp,
                top = 40.dp,
                bottom = 20.dp
            ),
        verticalArrangement = Arrangement.spacedBy(25.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Each item block becomes one lazy row, so the image and the form are separate entries
        // spaced 25.dp apart.
        item {

            Image(
                painter = painterResource(id = R.drawable.checked),
                contentDescription = "Despacho",
                modifier = Modifier
                    .width(160.dp)
                    .height(160.dp),
                contentScale = ContentScale.Fit
            )

        }

        item {

            finishForm(onFinish = onFinish, state = state)

        }


    }

}

/**
 * Keys are copied into a list on every composition so that an index maps back to a map key;
 * display order follows the map's iteration order.
 */
@Composable
private fun PackageList(map: Map<String, Packing>) {

    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
    ) {

        val keys = map.keys.toList()

        // The item value is ignored; packageItem gets the whole key list, the map and the index
        // and looks the entry up itself.
        itemsIndexed(keys) { index, _ ->
            packageItem(keys, map, index)
        }
    }
}

/**
 * Each builder returns a lambda that is invoked immediately, so these wrappers only adapt
 * arguments to it.
 */
@Composable
private fun PackagesTopBar(viewModel: PackagesViewModel, goBack: () -> Unit) {
    PackagesTopBarContent(viewModel, goBack).invoke()
}

@Composable
private fun PackagesBottomBar(scope: CoroutineScope, uiState: PackagesViewState, viewModel: PackagesViewModel) {
    BottomAppBarContent(scope, uiState, viewModel).invoke()
}

@Composable
private fun PackagesSnackbarHost(state: SnackbarHostState) {
    SnackbarHostContent(state).invoke()
}

@Composable
private fun PackagesContent(
    uiState: PackagesViewState,
    viewModel: PackagesViewModel,
    snackbarState: SnackbarHostState,
    paddingValues: PaddingValues
) {
    // Scaffold's padding is the only argument given at invoke time; state, view model and snackbar
    // host are bound when the lambda is built.
    ScaffoldBodyContent(uiState, viewModel, snackbarState).invoke(paddingValues)
}

/*
    Formulario del nombre del chofer que lleva el despacho
 */
@Composable
private fun finishForm(onFinish: (String) -> Unit, state: MutableState<String>) {

    // onValueChange stores the text first so the field shows it, then calls onFinish on every
    // keystroke, including with an empty string when the field is cleared.
    OutlinedTextField(
        value = state.value,
        onValueChange = {
            state.value = it
            onFinish(it)
        },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Nombre del chofer") }
    )

}

/**
 * Declared on LazyItemScope so that this scope can be passed to the lambda together with the
 * index.
 */
@Composable
private fun LazyItemScope.packageItem(items: List<String>, packages: Map<String, Packing>, index: Int) {
    PackageItemContent(items, packages).invoke(this, index)
}

// Continua o finaliza el despacho segun el paso en que esta la pantalla
internal suspend fun LoadPackages(uiState: PackagesViewState, viewModel: PackagesViewModel) {
    // Being suspend, this can only be called from a coroutine, and the returned lambda runs there.
    PackagesDispatchEffect(uiState, viewModel).invoke()
}

/**
 * The RowScope receiver is passed as this, so the label content is laid out inside the caller's
 * Row.
 */
@Composable
internal fun RowScope.ScanLabelContent(uiState: PackagesViewState) {
    PackagesButtonLabel(uiState).invoke(this)
}

/*
    Contenido de la tarjeta de un bulto: su pedido y los productos del empaque
 */
@Composable
internal fun PackageCardContent(packing: Packing, packageNumber: Int) {

    Column(modifier = Modifier.padding(10.dp)) {

        // packageNumber is printed exactly as given, so the caller decides whether numbering
        // starts at 0 or 1.
        Text(text = "Bulto #$packageNumber", color = Color.Black, fontWeight = FontWeight.Bold)
        Text(text = "Pedido #${packing.orderDocNum} - ${packing.orderCardName}", color = Color.Black)

        // One line per packed item; when items is empty only the package and order lines appear.
        packing.items.forEach {
            Text(text = "• ${it.itemCode} ${it.description}: ${it.quantity}", color = Color.Black)
        }

    }

}
