/*
 * Suspends until the given Material 3 sheet state has finished hiding its sheet.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
suspend fun hideSheet(sheetState: SheetState){
    sheetState.hide()
}
