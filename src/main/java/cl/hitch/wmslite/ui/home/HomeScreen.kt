/*
 * Builds the home screen: a scaffold whose top bar shows the build's version name, whose bottom
 * bar shows the signed-in user's name with a grid toggle and a logout button, and whose body holds
 * a scan button above the module grid. HomeScreen reads the view model's uiState and owns two
 * pieces of remembered state, the logout dialog flag and the column count. It passes the column
 * count down, so the bottom bar toggle and the grid share one value. ScreenContent picks the
 * module list from the user's supervisor flag and lays it out under a full-width greeting. The
 * screen is left only through the go* callbacks, and on logout the view model's logout runs in a
 * coroutine before the screen navigates to login.
 */
package cl.hitch.wmslite.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import cl.hitch.wmslite.BuildConfig
import cl.hitch.wmslite.R
import cl.hitch.wmslite.model.ModuleItem
import cl.hitch.wmslite.model.ModuleType

import kotlinx.coroutines.launch

/**
 * Each go* callback only navigates, and the screen decides when to call it. goSearch receives the
 * scanned barcode text, and goLogin runs only after the view model's logout has returned.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun HomeScreen(
    goLogin: () -> Unit,
    goSearch: (String) -> Unit,
    goDocuments: (ModuleType) -> Unit,
    goPackages: () -> Unit,
    goPalletsSearch: () -> Unit,
    goPalletsCreation: () -> Unit,
    viewModel: HomeViewModel,
) {
    // Read once per composition and handed both to the bottom bar and to HomeScaffoldContent, so
    // the name at the bottom and the grid greeting come from the same state.
    val state = viewModel.uiState
    // Remembered so the same host survives recomposition; it is given both to the Scaffold's
    // SnackbarHost and to HomeScaffoldContent, so messages shown there appear in this scaffold.
    val snackbarHostState = remember { SnackbarHostState() }
    // The scope is bound to this composition, so a logout coroutine launched from it is cancelled
    // if HomeScreen leaves composition first.
    val scope = rememberCoroutineScope()
    // Becomes true only when the logout icon is tapped, and goes back to false on a dismiss
    // request or on Cancelar.
    var showLogoutDialog by remember { mutableStateOf(false) }
    // Starts at 2. It is kept as a state holder rather than a delegated var, so the same object
    // can be passed into HomeScaffoldContent, which then always reads the value the toggle last
    // wrote.
    val columnCount = remember { mutableIntStateOf(2) }

    // Confirming does not reset showLogoutDialog, so the dialog stays shown while logout runs.
    if (showLogoutDialog) {
        LogoutConfirmationDialog(
            onDismiss = { showLogoutDialog = false },
            onConfirm = {
                scope.launch {
                    // Called inside the coroutine so it can suspend. goLogin runs only after it
                    // returns, and if logout throws, goLogin is never reached.
                    viewModel.logout()
                    goLogin()
                }
            },
        )
    }

    // Paints the theme background behind the whole scaffold, including the area around the bars.
    Surface(
        color = MaterialTheme.colorScheme.background
    ) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(
                            text = "Inicio (${BuildConfig.VERSION_NAME})",
                            color = Color.Black,
                            modifier = Modifier.testTag("home.title")
                        )
                    },
                )
            },
            bottomBar = {
                BottomAppBar(
                    actions = {
                        Text(
                            text = state.user?.let { "${it.firstName} ${it.lastName}" } ?: "",
                            modifier = Modifier.padding(horizontal = 8.dp)
                        )

                        IconButton(onClick = { columnCount.value = if (columnCount.value == 2) 3 else 2 }) {
                            // Tapping maps 2 to 3 and any other value to 2; writing
                            // columnCount.value recomposes the grid with the matching sizes.
                            Icon(imageVector = Icons.Default.GridView, contentDescription = "Cambiar vista") }

                        IconButton(onClick = { showLogoutDialog = true },
                            modifier = Modifier.testTag("home.btnLogout")
                        ) {
                                // Only opens the confirmation dialog; nothing is logged out until
                                // Confirmar is pressed.
                                Icon(Icons.Filled.Logout, "Salir")
                            }
                    },
                )
            },
            snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        ) { padding ->

            val ctx = LocalContext.current

            // Applies the scaffold's inner padding once here. That is why HomeScaffoldContent
            // below is invoked with zero padding: applying the same insets twice would leave a
            // double gap under the bars.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
            ) {
                // Arrangement.End pushes the single scan button to the right edge above the grid.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End
                ) {
                    // ctx is read from LocalContext outside the click lambda, because composition
                    // locals can only be read during composition. Each barcode the scanner returns
                    // is passed unchanged to goSearch.
                    IconButton(onClick = { BarcodeScanner.startScan(ctx, onResult = { barcode -> goSearch(barcode) }) }) {
                            // Color.Unspecified keeps the drawable's own colors instead of tinting
                            // it with the content color.
                            Icon(
                                painterResource(id = R.drawable.ic_scan),
                                contentDescription = "Scan",
                                tint = Color.Unspecified,
                                modifier = Modifier.testTag("home.btnScan")
                            )
                        }
                }

                // The grid, the module dialog and their routing.
                HomeScaffoldContent(
                    state, viewModel, goSearch, goDocuments, goPalletsSearch, goPalletsCreation,
                    snackbarHostState, columnCount
                )(PaddingValues(0.dp))
            }
        }
    }
}

/**
 * Both a dismiss request (back press or tap outside) and Cancelar call onDismiss; only Confirmar
 * calls onConfirm.
 */
@Composable
private fun LogoutConfirmationDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = "¿Cerrar sesión?") },
        text = { Text(text = "¿Seguro que quieres cerrar la sesión?") },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text("Confirmar")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancelar")
            }
        },
    )
}

/**
 * Lists a fixed "Módulo principal" row first, then one row per module. Tapping a module's row or
 * its radio button reports that module through onModuleClick. The dialog never closes itself; the
 * caller's onModuleClick or onDismiss must remove it from composition.
 */
@Composable
internal fun ModuleAlertDialog(
    modules: List<ModuleItem>,
    onModuleClick: (ModuleItem) -> Unit,
    onDismiss: () -> Unit,
) {
    var showDialog by remember { mutableStateOf(false) }
    Dialog(onDismissRequest = onDismiss) {
        // The fixed 300.dp width keeps the dialog the same size whatever the module labels are.
        Surface(
            modifier = Modifier.width(300.dp),
            content = {
                Column(
                    modifier = Modifier.padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        text = "Seleccione el módulo",
                        style = MaterialTheme.typography.bodyLarge,
                        color = AlertDialogDefaults.textContentColor,
                        modifier = Modifier.padding(8.dp)
                    )
                    LazyColumn {
                        item {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier.padding(vertical = 4.dp)
                            ) {
                                RadioButton(selected = true, onClick = {})
                                Spacer(modifier = Modifier.width(8.dp))
                                Text(text = "Módulo principal")
                            }
                        }
                        // Rows follow the order of modules. An empty list leaves only the main row
                        // above the checkbox.
                        items(modules) { module ->
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier
                                    .clickable { onModuleClick(module) }
                                    .padding(vertical = 4.dp)
                            ) {
                                RadioButton(selected = false, onClick = { onModuleClick(module) })
                                Spacer(modifier = Modifier.width(8.dp))
                                Text(text = module.label)
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    Row(
                        modifier = Modifier.align(Alignment.Start),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Checkbox(checked = true, onCheckedChange = {})
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(text = "Grabar como módulo predeterminado")
                    }
                }
            }            )
    }
}

/**
 * Rebuilds the module list on every composition from state.user. The result is passed to the grid
 * together with card sizes derived from columnCount.
 */
@Composable
internal fun ScreenContent(
    state: HomeViewState,
    columnCount: Int,
    onModuleClick: (ModuleItem) -> Unit,
) {
    // Built fresh on each recomposition rather than remembered, so a change in the user's
    // supervisor flag is reflected at once.
    val modules = mutableListOf<ModuleItem>()
    // A user with supervisor == 1 gets seven modules with Despacho third. A null user or any other
    // supervisor value, for example 0, gets the same list without Despacho, which is six modules.
    if (state.user != null && state.user.supervisor == 1) {
    modules += ModuleItem(ModuleType.Reception, "Recepción", R.drawable.reception_icon)
    modules += ModuleItem(ModuleType.Picking, "Picking", R.drawable.picking_icon)
    modules += ModuleItem(ModuleType.Dispatch, "Despacho", R.drawable.picking_icon)
    modules += ModuleItem(ModuleType.Transfer, "Transferencias", R.drawable.transfer_icon)
    modules += ModuleItem(ModuleType.InventoryCount, "Recuento", R.drawable.count_icon)
    modules += ModuleItem(ModuleType.Audit, "Auditoria", R.drawable.audit_icon)
    modules += ModuleItem(ModuleType.Stock, "Stock", R.drawable.stock_icon)
    }
    else{
        modules += ModuleItem(ModuleType.Reception, "Recepción", R.drawable.reception_icon)
        modules += ModuleItem(ModuleType.Picking, "Picking", R.drawable.picking_icon)
        modules += ModuleItem(ModuleType.Transfer, "Transferencias", R.drawable.transfer_icon)
        modules += ModuleItem(ModuleType.InventoryCount, "Recuento", R.drawable.count_icon)
        modules += ModuleItem(ModuleType.Audit, "Auditoria", R.drawable.audit_icon)
        modules += ModuleItem(ModuleType.Stock, "Stock", R.drawable.stock_icon)
    }

    // Sizes follow the column count: 2 columns give 64.dp icons with 16.sp text, and any other
    // count gives 48.dp with 12.sp, so the three-column layout fits.
    val buttonHeight = if (columnCount == 2) 64.dp else 48.dp
    val fontSize = if (columnCount == 2) 16.sp else 12.sp

    // GridCells.Fixed places exactly columnCount cards per row. Seven modules in 2 columns fill
    // four rows, the last holding one card; in 3 columns they fill three rows.
    LazyVerticalGrid(
        columns = GridCells.Fixed(columnCount),
        contentPadding = PaddingValues(8.dp)
    ) {
        // maxLineSpan makes the header take a whole row at any column count, so the first module
        // card always starts on the next row.
        item(span = { GridItemSpan(maxLineSpan) }) {
            Column {
                // With no user the greeting is an empty string, but the Text and its padding are
                // still laid out.
                Text(
                    text = state.user?.let { "Hola ${it.firstName} ${it.lastName}" } ?: "",
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onBackground,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                )
                Text(
                    text = "Módulos disponibles",
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onBackground,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                )
            }
        }
        // Each card, its icon above its label, passes its own ModuleItem to onModuleClick.
        itemsIndexed(modules) { index, _ ->
            ItemsIndexedContentLambda(modules, onModuleClick, buttonHeight, fontSize)(this, index)
        }
    }
}
