/*
 * Builds the pallet form top bar with a back action that chooses between going home and going
 * back.
 */
package cl.hitch.wmslite.ui.pallet_form

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
internal inline fun PalletFormTopBarContent(
    uiState: State<PalletFormViewState>,
    noinline goHome: () -> Unit,
    noinline goBack: () -> Unit,
) {
    // A loaded pallet with a null palletCode goes home. A null pallet, or one with a code, goes
    // back.
    val onBack: () -> Unit = {
        if (uiState.value.pallet?.let { it.palletCode == null } == true) {
            goHome()
        } else {
            goBack()
        }
    }
    PalletFormTopBar(uiState, onBack)
}
