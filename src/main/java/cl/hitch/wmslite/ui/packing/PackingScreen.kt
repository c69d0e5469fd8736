/*
 * Shows the packing step for one document and lets the user finish it by sending the packing list
 * to SAP. PackingScreen builds a Scaffold around LoadContent and reloads the document, products
 * and packing items from PackingViewModel each time the lifecycle reports ON_RESUME. A bottom-bar
 * menu opens one of two dialogs. The first lists orders that viewModel.isOrderComplete does not
 * report as complete and navigates to package creation for the first of them. The second collects
 * three texts, calls viewModel.send, and overlays ResultLayout while isSending, isSuccess or
 * sendError is set. OrderListTab and PackageListTab group products and packing items by order,
 * using OrderHeader, ProductItemRow and EmptyContent to draw their rows.
 */
package cl.hitch.wmslite.ui.packing

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.items
import androidx.compose.material.AlertDialog
import androidx.compose.material.BottomAppBar
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import cl.hitch.wmslite.R
import cl.hitch.wmslite.model.ModuleType
import cl.hitch.wmslite.model.moduleTypeFromCode
import cl.hitch.wmslite.ui.components.OnLifecycleEvent
import kotlinx.coroutines.launch

/**
 * Holds all dialog and menu flags itself and leaves navigation to the three callbacks. Data comes
 * from viewModel.uiState, read directly, and user actions go back through viewModel calls.
 * goPackingCreation receives an order number taken from the products' referenceNumber2. goBack
 * receives the ModuleType resolved from the loaded document's type code.
 */
@Composable
fun PackingScreen(
    goPackingCreation: (orderId: Int) -> Unit,
    goHome: () -> Unit,
    goBack: (documentType: ModuleType) -> Unit,
    viewModel: PackingViewModel
) {
    // Read once per composition and used for everything outside the send dialog, which does its
    // own read.
    val uiState = viewModel.uiState
    val scaffoldState = rememberScaffoldState()
    val coroutineScope = rememberCoroutineScope()
    // Opened or closed by each FAB tap, and closed again when a menu item is chosen or the menu is
    // dismissed.
    val showFabMenu = remember { mutableStateOf(false) }
    // Set only by the "Nuevo bulto" menu item. The dialog it opens picks its wording from
    // ordersWithPendingItems.
    val showNoOrderRemainingDialog = remember { mutableStateOf(false) }
    // Keeps each distinct referenceNumber2 in order of first appearance and drops those that
    // isOrderComplete accepts. Example: orders 101, 102, 101, 103 with 102 complete give [101,
    // 103]. Null products give an empty list. The list is rebuilt on every recomposition, so it
    // follows the latest products and completion state.
    val ordersWithPendingItems = uiState.products
        ?.groupBy { it.referenceNumber2 }
        ?.filterKeys { !viewModel.isOrderComplete(it) }
        ?.keys
        ?.toList()
        .orEmpty()

    // Estado para mostrar el diálogo de envío
    val showSendDialog = remember { mutableStateOf(false) }

    // Estado para los comentarios (observaciones de usuario)
    val comments = remember { mutableStateOf("") }
    // Estado para las indicaciones logísticas
    val indications = remember { mutableStateOf("") }
    // Estado para el transporte
    val transport = remember { mutableStateOf("") }

    // Takes over the system back press in every case. With no document loaded the press is
    // consumed and nothing happens. Otherwise the document's type code goes through
    // moduleTypeFromCode, and the non-null assertion requires that code to map to a ModuleType.
    BackHandler {
        uiState.document?.let {
            goBack(moduleTypeFromCode(it.type)!!)
        }
    }

    // Runs on every ON_RESUME, so the data is fetched when the screen first appears and again each
    // time it returns to the foreground, for example after goPackingCreation.
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // The three calls run one after another inside a single coroutine in the
                // composition's scope, document first, then products, then packing items. That
                // scope is cancelled when the screen leaves composition.
                coroutineScope.launch {
                    viewModel.getDocument()
                    viewModel.getProducts()
                    viewModel.getPackingItems()
                }
            }
            else -> {}
        }
    }

    // The Scaffold and both dialogs are siblings inside this Surface. The dialogs are controlled
    // only by their flags, not by the Scaffold.
    Surface(color = MaterialTheme.colors.background) {
        // The top-bar arrow resolves the type differently from the system back press. It does
        // nothing when the type is missing or unknown.
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = {
                TopAppBar(
                    title = { Text("Packing-> 1 ${uiState.document?.type} #${uiState.document?.id}", fontWeight = FontWeight.Bold) },
                    navigationIcon = {
                        IconButton(onClick = { moduleTypeFromCode(uiState.document?.type ?: "")?.let { goBack(it) } }) {
                            Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                        }
                    }
                )
            },
            bottomBar = {
                BottomAppBar {
                    // Calls goHome directly, with no check on unsent packing items.
                    IconButton(
                        onClick = { goHome() }
                    ) {
                        Icon(Icons.Default.Home, contentDescription = "Inicio")
                    }
                    // Takes the remaining width so the FAB and its menu sit at the end of the bar.
                    Spacer(Modifier.weight(1f))
                    // The Box gives the DropdownMenu the FAB as its anchor.
                    Box {
                        // Each tap flips showFabMenu, so a second tap closes an open menu.
                        FloatingActionButton(
                            onClick = {
                                showFabMenu.value = !showFabMenu.value
                            },
                            elevation = FloatingActionButtonDefaults.elevation(
                                defaultElevation = 8.dp, // Sombra en estado normal
                                pressedElevation = 4.dp  // Sombra al pulsar
                            ),
                        ) {
                            Icon(Icons.Default.Add, contentDescription = "Agregar")
                        }
                        DropdownMenu(
                            expanded = showFabMenu.value,
                            onDismissRequest = { showFabMenu.value = false }
                        ) {
                            // Always enabled. It does not navigate right away: it opens the
                            // pending-orders dialog, which chooses the order or explains that none
                            // remain.
                            DropdownMenuItem(onClick = {
                                showFabMenu.value = false
                                showNoOrderRemainingDialog.value = true
                            }) {
                                Text("Nuevo bulto")
                            }
                            // Enabled only once at least one packing item exists. resetSendStatus
                            // is called before the dialog opens because the dialog shows the
                            // result layer whenever isSending, isSuccess or sendError is set, and
                            // it keeps Send disabled after a success.
                            DropdownMenuItem(
                                enabled = uiState.packingItems.isNotEmpty(),
                                onClick = {
                                    showFabMenu.value = false
                                    viewModel.resetSendStatus()
                                    showSendDialog.value = true
                                }
                            ) {
                                Text("Finalizar")
                            }
                        }
                    }
                }
            },
            snackbarHost = { SnackbarHost(it) },
            content = { padding ->
                Box(Modifier.padding(padding)) {
                    // The Scaffold's inner padding is applied so the body content clears the top
                    // and bottom bars.
                    LoadContent(uiState, scaffoldState, viewModel)
                }
            }
        )

        if (showNoOrderRemainingDialog.value) {
            // Has two modes, chosen by whether ordersWithPendingItems is empty. In both, the
            // confirm button only closes the dialog. Only the non-empty mode offers navigation.
            AlertDialog(
                onDismissRequest = { showNoOrderRemainingDialog.value = false },
                confirmButton = {
                    OutlinedButton(
                        onClick = { showNoOrderRemainingDialog.value = false },
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = MaterialTheme.colors.onBackground,
                        )
                    ) { Text(if (ordersWithPendingItems.isEmpty()) "Cerrar" else "Cancelar") }
                },
                title = { Text(if (ordersWithPendingItems.isEmpty()) "Aviso" else "Pedidos pendientes", fontWeight = FontWeight.ExtraBold) },
                text = {
                    if (ordersWithPendingItems.isEmpty()) {
                        Text("Ya has creado Packing List para todos los pedidos disponibles. Da clic en 'finalizar' si ya has terminado todo el proceso.", fontWeight = FontWeight.Medium)
                    } else {
                        Column {
                            Text("Se encontraron los siguientes pedidos con items pendientes de pasar por esta etapa de picking", fontWeight = FontWeight.Medium)
                            // Prints the pending order numbers separated by commas, for example
                            // "101, 103".
                            Text("${ordersWithPendingItems.joinToString(", ")}", fontWeight = FontWeight.SemiBold)
                            // Closes the dialog, then opens package creation for the first pending
                            // order in group order. With [101, 103] it calls
                            // goPackingCreation(101), and 103 stays listed the next time the
                            // dialog opens.
                            Button(onClick = {
                                showNoOrderRemainingDialog.value = false
                                goPackingCreation(ordersWithPendingItems.first())
                            }) {
                                Text("Iniciar siguiente paquete")
                            }
                        }
                    }
                }
            )
        }

        // Diálogo de envío
        if (showSendDialog.value) {
            // With usePlatformDefaultWidth false, the Card can fill the whole window minus its own
            // 16dp padding. The three texts are remembered at screen level, outside this dialog,
            // so closing and reopening it keeps what was typed. Leaving composition clears them.
            Dialog(
                onDismissRequest = {
                    showSendDialog.value = false
                },
                properties = DialogProperties(
                    usePlatformDefaultWidth = false
                )
            ) {
                // Shadows the outer uiState with a fresh read taken inside the dialog content.
                // Everything below this line uses this local value.
                val uiState = viewModel.uiState
                // The form Column and the ResultLayout are both placed in the Card's content.
                // ResultLayout is composed second, so it is drawn on top of the form.
                Card(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp),
                    shape = MaterialTheme.shapes.large,
                    elevation = 8.dp
                ) {
                    // Flujo normal: campos de comentarios + enviar
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(24.dp),
                        verticalArrangement = Arrangement.Top
                    ) {
                        Text(
                            "Finalizar Packing",
                            style = MaterialTheme.typography.h6,
                            fontWeight = FontWeight.Bold,
                            fontSize = 20.sp
                        )
                        // Small gap between the title and the confirmation question.
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            "¿Estás seguro de enviar el packing list a SAP?",
                            style = MaterialTheme.typography.body1
                        )

                        // Larger gap between the question and the first text field.
                        Spacer(modifier = Modifier.height(24.dp))

                        // CAMPO 1: Comentarios (observaciones de usuario)
                        OutlinedTextField(
                            value = comments.value,
                            onValueChange = { comments.value = it },
                            label = { Text("Comentarios") },
                            placeholder = { Text("Ej: Productos frágiles separados del resto...") },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !uiState.isSending,
                            minLines = 3,
                            maxLines = 5,
                            shape = MaterialTheme.shapes.medium,
                            singleLine = false
                        )

                        // Gap between the comments field and the logistics field.
                        Spacer(modifier = Modifier.height(16.dp))

                        // CAMPO 2: Indicaciones Logísticas (formal)
                        OutlinedTextField(
                            value = indications.value,
                            onValueChange = { indications.value = it },
                            label = { Text("Indicaciones Logísticas") },
                            placeholder = { Text("Ej: Entrega con grúa hidráulica requerida en portería B") },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !uiState.isSending,
                            minLines = 2,
                            maxLines = 5,
                            shape = MaterialTheme.shapes.medium,
                            singleLine = false
                        )

                        // Gap between the logistics field and the transport field.
                        Spacer(modifier = Modifier.height(16.dp))

                        // CAMPO 3: Transporte
                        OutlinedTextField(
                            value = transport.value,
                            onValueChange = { transport.value = it },
                            label = { Text("Transporte") },
                            placeholder = { Text("Ej: Camioneta interna") },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !uiState.isSending,
                            shape = MaterialTheme.shapes.medium,
                            singleLine = true
                        )

                        // Takes all spare height in the full-size column, pushing the button row
                        // to the bottom of the Card.
                        Spacer(modifier = Modifier.weight(1f))

                        // Botones del flujo normal
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 24.dp),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Closes the dialog but is disabled while a send is running. The typed
                            // texts survive the close.
                            OutlinedButton(
                                onClick = { showSendDialog.value = false },
                                enabled = !uiState.isSending,
                                shape = MaterialTheme.shapes.medium,
                                colors = ButtonDefaults.outlinedButtonColors(
                                    contentColor = MaterialTheme.colors.onBackground
                                ),
                            ) {
                                Text("Cerrar")
                            }

                            // Fixed gap between the close button and the send button.
                            Spacer(modifier = Modifier.width(16.dp))

                            // Disabled while isSending or after a success so a second tap can't
                            // start another send. The three texts are passed as typed, empty
                            // strings included.
                            Button(
                                enabled = !uiState.isSending && !uiState.isSuccess,
                                onClick = {
                                    viewModel.send(comments.value, indications.value, transport.value)
                                },
                                shape = MaterialTheme.shapes.medium
                            ) {
                                // While isSending, the button shows a small progress indicator and
                                // "Enviando..." in place of its label.
                                if (uiState.isSending) {
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(20.dp),
                                        color = MaterialTheme.colors.onPrimary,
                                        strokeWidth = 2.dp
                                    )
                                    Spacer(modifier = Modifier.width(8.dp))
                                    Text("Enviando...")
                                } else {
                                    Text("Enviar a SAP")
                                }
                            }
                        }
                    }

                    // Capa con el estado del envío (enviando, éxito o error)
                    if (uiState.isSending || uiState.isSuccess || uiState.sendError != null) {
                        // onRetry is reached only from the error section. If resetSendStatus
                        // clears sendError, the overlay condition becomes false and the form
                        // reappears with its three texts unchanged, and the user must press
                        // "Enviar a SAP" again. Setting showSendDialog to true keeps the dialog
                        // open, since it is already showing.
                        ResultLayout(
                            isSending = uiState.isSending,
                            isSuccess = uiState.isSuccess,
                            error = uiState.sendError,
                            message = uiState.sendResult,
                            onRetry = {
                                viewModel.resetSendStatus()
                                showSendDialog.value = true
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lists the document's products grouped by order number (referenceNumber2). Each group gets a
 * completion header, one row per product with the quantity still to pack, and a spacer.
 */
@Composable
fun OrderListTab(viewModel: PackingViewModel) {
    val products = viewModel.uiState.products
    // Null products and an empty product list both lead to the empty message.
    val groupedByOrder = products?.groupBy { it.referenceNumber2 } ?: emptyMap()

    if (groupedByOrder.isEmpty()) {
        EmptyContent("No hay pedidos disponibles")
    } else {
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(8.dp)
        ) {
            // Groups keep the order in which their numbers first appear in products, and items
            // keep their original order. isOrderComplete is asked once per order on each
            // composition.
            groupedByOrder.forEach { (orderNum, items) ->
                val isComplete = viewModel.isOrderComplete(orderNum)

                item {
                    OrderHeader(orderNum, isComplete)
                }

                // The quantity shown is what is still outside a package: quantity minus
                // quantityInPack, with a null quantityInPack treated as 0. Example: 10.0 ordered
                // and 4.0 packed shows "Cant: 6.0". Fully packed items still appear, with 0.0.
                items(items) { item ->
                    ProductItemRow(
                        code = item.code,
                        name = item.name,
                        qty = item.quantity - (item.quantityInPack ?: 0.0)
                    )
                }

                item {
                    Spacer(modifier = Modifier.height(16.dp)) // Espacio entre pedidos
                }
            }
        }
    }
}

/**
 * Shows the packages already built as three nested levels: order (orderDocNum), package
 * (packageNum), then item rows. A divider closes each order.
 */
@Composable
fun PackageListTab(viewModel: PackingViewModel) {
    val uiState = viewModel.uiState

    // With no packing items, only the empty message is shown and no grouping is done.
    if (uiState.packingItems.isEmpty()) {
        EmptyContent("No se han generado bultos aún")
    } else {
        LazyColumn(
            modifier = Modifier.fillMaxSize()
        ) {
            // 1. Agrupamos todos los items por número de pedido original
            val groupedByOrder = uiState.packingItems.groupBy { it.orderDocNum }

            // The grouping runs inside the LazyColumn builder, so it is redone whenever the list
            // content is rebuilt. Orders appear in order of first appearance in packingItems.
            groupedByOrder.forEach { (orderId, items) ->

                // --- CABECERA DE PEDIDO (Nivel 1) ---
                item {
                    // Order header, drawn with a faint tint of the primary color.
                    Surface(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                        color = MaterialTheme.colors.primary.copy(alpha = 0.1f),
                        shape = MaterialTheme.shapes.small
                    ) {
                        Text(
                            text = "PEDIDO #$orderId",
                            modifier = Modifier.padding(12.dp),
                            style = MaterialTheme.typography.h6,
                            fontWeight = FontWeight.ExtraBold,
                            color = MaterialTheme.colors.primary
                        )
                    }
                }

                // 2. Dentro del pedido, agrupamos por PackageNum (Bultos)
                val bultosEnEstePedido = items.groupBy { it.packageNum }

                // Splits one order's items by package. Example: items of order 500 with packageNum
                // 1, 2, 1 give "Bulto #1" with two rows, then "Bulto #2" with one row, in order of
                // first appearance.
                bultosEnEstePedido.forEach { (pkgNum, pkgItems) ->

                    // --- CABECERA DE BULTO (Nivel 2) ---
                    item {
                        // Package header, indented 16dp and outlined so it stands apart from the
                        // order header above it.
                        Surface(
                            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 4.dp, bottom = 4.dp),
                            color = Color.LightGray.copy(alpha = 0.2f),
                            shape = MaterialTheme.shapes.small,
                            border = BorderStroke(1.dp, Color.Gray.copy(alpha = 0.5f))
                        ) {
                            Row(
                                modifier = Modifier.padding(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The box icon and the "Bulto" label both use the theme's error
                                // color.
                                Icon(
                                    painter = painterResource(R.drawable.box_closed),
                                    contentDescription = null,
                                    modifier = Modifier.size(18.dp),
                                    tint = MaterialTheme.colors.error
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                Text(
                                    text = "Bulto #$pkgNum",
                                    style = MaterialTheme.typography.body2,
                                    fontWeight = FontWeight.Bold,
                                    color = MaterialTheme.colors.error
                                )
                            }
                        }
                    }

                    // --- ITEMS DEL BULTO (Nivel 3) ---
                    items(pkgItems) { item ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 32.dp, end = 16.dp, top = 4.dp, bottom = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Item code, indented 32dp. It takes the free width so the quantity
                            // stays at the right edge.
                            Text(
                                text = "• ${item.code}",
                                modifier = Modifier.weight(1f),
                                style = MaterialTheme.typography.body2
                            )
                            // The quantity is printed as its value followed by the unit. A null
                            // unidadMedida prints nothing after the space.
                            Text(
                                text = "${item.quantity} ${item.unidadMedida ?: ""}",
                                fontWeight = FontWeight.Medium,
                                style = MaterialTheme.typography.body2
                            )
                        }
                    }
                }

                // 3. Separador visual al final de cada pedido
                item {
                    // Printed once after every package of the order, before the next order's
                    // header.
                    Divider(
                        modifier = Modifier.padding(vertical = 8.dp),
                        color = MaterialTheme.colors.primary.copy(alpha = 0.2f),
                        thickness = 2.dp
                    )
                }
            }
        }
    }
}

// Componente de Cabecera con aviso de completado
@Composable
fun OrderHeader(orderNum: Int, isComplete: Boolean) {
    // SpaceBetween places the order number at the left and the status at the right.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.LightGray.copy(alpha = 0.3f))
            .padding(8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The order number is shown in larger bold text than the status beside it.
        Text("Pedido #$orderNum", fontSize = 18.sp, fontWeight = FontWeight.Bold)

        // Only two states are shown. Anything isOrderComplete does not accept is shown as
        // "Pendiente".
        if (isComplete) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon and the " Completado" text share the same color value.
                Icon(Icons.Default.CheckCircle, contentDescription = null, tint = Color(0xFF4CAF50))
                Text(" Completado", color = Color(0xFF4CAF50), fontWeight = FontWeight.Medium)
            }
        } else {
            // The pending label is drawn smaller and grey, with no icon.
            Text("Pendiente", color = Color.Gray, fontSize = 12.sp)
        }
    }
}

/**
 * Draws one product as code and quantity on the first line, name below it in small grey text, then
 * a divider.
 */
@Composable
fun ProductItemRow(code: String, name: String, qty: Double) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // SpaceBetween puts the code at the left and the quantity at the right, aligned to the
        // top.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(code, fontWeight = FontWeight.Medium)
            // qty is printed with Double's default text form, so a whole 6 shows as "Cant: 6.0".
            Text("Cant: $qty", fontWeight = FontWeight.Bold)
        }
        // The product name goes on its own line, smaller and darker grey than the code.
        Text(name, color = Color.DarkGray, fontSize = 12.sp)
        // The divider under each row separates it from the next product in the list.
        Divider(Modifier.padding(top = 4.dp))
    }
}

/**
 * Fills the available height and width and centers an image above the message. The default message
 * applies only when a caller passes none.
 */
@Composable
private fun EmptyContent(
    message: String = "No hay productos disponibles"
) {
    Column(
        Modifier.fillMaxHeight().fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Fixed 128dp image scaled with ContentScale.Fit, so it is never cropped.
        Image(
            painter = painterResource(R.drawable.empty),
            contentDescription = null,
            modifier = Modifier.size(128.dp),
            contentScale = ContentScale.Fit
        )
        Spacer(Modifier.height(10.dp))
        Text(message)
    }
}

/**
 * Draws the send-status layer. The three sections are independent ifs, not alternatives, so if
 * more than one flag holds, their sections stack in the order sending, success, error. The caller
 * composes this only when at least one of them holds.
 */
@Composable
private fun ResultLayout(
    isSending: Boolean,
    isSuccess: Boolean,
    error: String?,
    message: String?,
    onRetry: () -> Unit
) {
    // Fills the Card and centers its sections vertically and horizontally.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The sending section shows only a spinner and a fixed text. It has no buttons.
        if (isSending) {
            CircularProgressIndicator(color = MaterialTheme.colors.primary)
            Spacer(modifier = Modifier.height(16.dp))
            Text("Enviando packing a SAP...", fontSize = 18.sp)
        }
        // The success section shows the image and the text passed as message, which the caller
        // takes from sendResult.
        if (isSuccess) {
            Image(
                painter = painterResource(R.drawable.success),
                contentDescription = "Éxito",
                modifier = Modifier.size(120.dp)
            )
            Spacer(modifier = Modifier.height(24.dp))
            // A null message shows empty text under the image.
            Text(
                message ?: "",
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
        }
        // The error section shows a fixed heading above the error text as given, then the retry
        // button.
        if (error != null) {
            Image(
                painter = painterResource(R.drawable.error),
                contentDescription = "Error",
                modifier = Modifier.size(120.dp)
            )
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                "Ha fallado el registro",
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(8.dp))
            // A faint red box holds the error text so it stands out from the heading above it.
            Surface(
                shape = MaterialTheme.shapes.medium,
                color = Color.Red.copy(alpha = 0.1f)
            ) {
                Text(
                    error,
                    modifier = Modifier.padding(16.dp),
                    color = Color.Red,
                    textAlign = TextAlign.Center
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            // The only button in this layer. The caller's onRetry decides what happens after it is
            // pressed.
            Button(onClick = onRetry) {
                Text("Reintentar")
            }
        }
    }
}
