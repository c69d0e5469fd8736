/*
 * Builds the packing screen for one order: a top bar with the order title and back action, a
 * bottom bar, a card passed the shared FocusRequester, and three stacked lists for pending items,
 * the current package and package history. Barcodes in the view model's state feed a keyed effect
 * that calls processRead and then requests focus again.
 */
package cl.hitch.wmslite.ui.packing_creation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.BottomAppBar
import androidx.compose.material.Card
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

@Composable
fun PackingCreationScreen(orderNum: Int, viewModel: PackingCreationViewModel, goBack: () -> Unit) {
    val state = viewModel.state
    val focus = remember { FocusRequester() }
    rememberCoroutineScope()

    // Scanned barcodes are processed automatically after a short pause, unless in manual mode
    LaunchedEffect(state.barcode) {
        // Because the effect is keyed on the barcode, each change restarts it and cancels the
        // pending delay, so processRead runs only once the value has stayed unchanged for 500 ms;
        // "1234" is never sent automatically, while "12345" is.
        if (state.barcode.length > 4 && !state.isManual) {
            delay(500); viewModel.processRead(state.barcode)
            focus.requestFocus()
        }
    }

    Scaffold(
        topBar = { TopAppBar({ orderTitle(orderNum) }, actions = { goBackActions(goBack) }) },
        bottomBar = { BottomAppBar { bottomBarContent(viewModel, state, goBack) } }
    ) { p ->
        Column(Modifier.padding(p).fillMaxSize()) {
            Card(modifier = Modifier.padding(8.dp), elevation = 4.dp) {
                packingCardContent(state, focus, viewModel)
            }

            // The outer weight takes the space left below the card, and the three inner weights
            // split it equally among the lists.
            Column(Modifier.weight(1f)) {
                ListHeader("1. PENDIENTES", Color(0xFFE91E63))
                LazyColumn(Modifier.weight(1f)) { pendingItems(state) }

                ListHeader("2. EN BULTO ACTUAL", Color(0xFF2196F3))
                LazyColumn(Modifier.weight(1f)) { currentPackageItems(state) }

                ListHeader("3. HISTORIAL BULTOS", Color(0xFF607D8B))
                LazyColumn(Modifier.weight(1f)) { historyItems(state) }
            }
        }
    }

    // Keyed on Unit, this runs once when the screen first enters composition, not on later
    // recompositions.
    LaunchedEffect(Unit) {
        focus.requestFocus()
    }
}

/**
 * Draws a full-width colored strip with a small bold white title above each list.
 */
@Composable
fun ListHeader(title: String, color: Color) {
    Box(Modifier.fillMaxWidth().background(color).padding(horizontal = 16.dp, vertical = 4.dp)) {
        Text(title, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
