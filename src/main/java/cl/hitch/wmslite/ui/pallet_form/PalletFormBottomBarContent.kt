/*
 * Supplies the pallet form's bottom bar. On each composition it builds three callbacks and passes
 * them, with the view state, to PalletFormBottomBar. The launch callback starts a coroutine on the
 * supplied scope that runs PalletFormScreenLaunchBlock. The scanner callback forwards the chosen
 * scanner to the view model's toggleActiveScanner. The dialog callback sets the shared flag to
 * true so whoever reads it can show the add-product dialog. Each callback is cached in its own
 * replace group, so PalletFormBottomBar gets the same lambda instances until the values they
 * capture change.
 */
package cl.hitch.wmslite.ui.pallet_form

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.cache
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import cl.hitch.wmslite.repository.ActiveScanner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PalletFormBottomBarContent(private val uiState: State<PalletFormViewState>, private val coroutineScope: CoroutineScope, private val viewModel: PalletFormViewModel, private val showAddProductDialogDelegate: MutableState<Boolean>) : Function2<Composer, Int, Unit> {
        override operator fun invoke(composer: Composer, changed: Int) {
            sourceInformation(composer, "C94@3904L355,103@4302L37,104@4377L31,92@3808L618:PalletFormScreen.kt#r36fb")
            // The body runs unless the low two bits of changed read 2 while the composer is
            // skipping; in that case skipToGroupEnd keeps the previous output.
            if (changed and 3 != 2 || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(-333848711, changed, -1, "cl.hitch.wmslite.ui.pallet_form.PalletFormScreen.<anonymous>.<anonymous> (PalletFormScreen.kt:92)")
                }
                val state = uiState
                composer.startReplaceGroup(-1746271574)
                sourceInformation(composer, "CC(remember):PalletFormScreen.kt#9igjgp")
                // The non-short-circuit `or` makes all three changed checks run on every
                // composition, because each check reads and records a slot; short-circuiting would
                // shift slot positions between passes. A change to any of the three inputs
                // rebuilds the launch callback.
                val invalidLaunch = composer.changedInstance(coroutineScope) or composer.changed(uiState) or composer.changedInstance(viewModel)
                val scope = coroutineScope
                val launchState = uiState
                val model = viewModel
                val onLaunchAction = composer.cache<() -> Unit>(invalidLaunch) {
                    { launchUiStateAction(scope, launchState, model) }
                }
                composer.endReplaceGroup()
                composer.startReplaceGroup(5004770)
                sourceInformation(composer, "CC(remember):PalletFormScreen.kt#9igjgp")
                val invalidToggle = composer.changedInstance(viewModel)
                val toggleModel = viewModel
                val onToggleScanner = composer.cache<(ActiveScanner) -> Unit>(invalidToggle) {
                    { scanner -> toggleModel.toggleActiveScanner(scanner) }
                }
                composer.endReplaceGroup()
                composer.startReplaceGroup(5004770)
                sourceInformation(composer, "CC(remember):PalletFormScreen.kt#9igjgp")
                val dialogState = showAddProductDialogDelegate
                // Because the invalid flag is false, this lambda is created on first composition
                // and then kept; it writes through the MutableState it captured at that time.
                val onShowAddProductDialog = composer.cache<() -> Unit>(false) {
                    { dialogState.value = true }
                }
                composer.endReplaceGroup()
                PalletFormBottomBar(state, onLaunchAction, onToggleScanner, onShowAddProductDialog, composer, 3072)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }

        private companion object {
            /**
             * Returns as soon as the coroutine is launched; the Job is discarded, so only
             * cancelling coroutineScope stops the work.
             */
            @JvmStatic
            private fun launchUiStateAction(coroutineScope: CoroutineScope, uiState: State<PalletFormViewState>, viewModel: PalletFormViewModel) {
                coroutineScope.launch {
                    PalletFormScreenLaunchBlock(uiState, viewModel)
                }
            }
        }
    }
