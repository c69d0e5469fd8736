package cl.hitch.wmslite.ui.components

import androidx.compose.material3.SheetState

/**
 * This suspends until the hide animation ends, so it must run inside a coroutine.
 */
suspend fun hideSheet(sheetState: SheetState){
    sheetState.hide()
}
