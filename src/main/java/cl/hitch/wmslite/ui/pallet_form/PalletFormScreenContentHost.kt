/*
 * Fills the scaffold content slot of the pallet form. It receives the inner padding and builds
 * four callbacks that forward warehouse edits, location edits, product updates by index and
 * product removals by index to the view model. It then passes them, with the state and snackbar
 * host state, to PalletFormScreenContent. Each callback is cached and rebuilt only when a
 * different view model instance arrives, which keeps the lambdas passed down stable between
 * recompositions.
 */
package cl.hitch.wmslite.ui.pallet_form

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.cache
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import cl.hitch.wmslite.model.WmsPalletProduct

internal class PalletFormScreenContentHost(private val uiState: State<PalletFormViewState>, private val snackbarHostState: SnackbarHostState, private val viewModel: PalletFormViewModel) : Function3<PaddingValues, Composer, Int, Unit> {
        override operator fun invoke(innerPadding: PaddingValues, composer: Composer, changed: Int) {
            sourceInformation(composer, "C112@4681L66,115@4784L65,118@4885L97,121@5018L67,108@4481L618:PalletFormScreen.kt#r36fb")
            var dirty: Int = changed
            // When the caller leaves the padding's change bits at zero, the padding is compared
            // with its stored value: 4 means it changed and 2 means it is the same.
            if (changed and 6 == 0) {
                dirty = dirty or if (composer.changed(innerPadding)) 4 else 2
            }
            // Composition is skipped only when the dirty bits under mask 19 read 18 and the
            // composer allows skipping.
            if (dirty and 19 != 18 || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(1356007619, dirty, -1, "cl.hitch.wmslite.ui.pallet_form.PalletFormScreen.<anonymous>.<anonymous> (PalletFormScreen.kt:108)")
                }
                val state = uiState
                val snackbarState = snackbarHostState
                composer.startReplaceGroup(5004770)
                sourceInformation(composer, "CC(remember):PalletFormScreen.kt#9igjgp")
                val warehouseModel = viewModel
                val onWarehouseChange = composer.cache<(String) -> Unit>(composer.changedInstance(viewModel)) {
                    { warehouseModel.setWarehouse(it) }
                }
                composer.endReplaceGroup()
                composer.startReplaceGroup(5004770)
                sourceInformation(composer, "CC(remember):PalletFormScreen.kt#9igjgp")
                val locationModel = viewModel
                val onLocationChange = composer.cache<(String) -> Unit>(composer.changedInstance(viewModel)) {
                    { locationModel.setLocation(it) }
                }
                composer.endReplaceGroup()
                composer.startReplaceGroup(5004770)
                sourceInformation(composer, "CC(remember):PalletFormScreen.kt#9igjgp")
                val updateModel = viewModel
                val onProductUpdate = composer.cache<(Int, WmsPalletProduct) -> Unit>(composer.changedInstance(viewModel)) {
                    { index, product -> updateModel.updateProduct(index, product) }
                }
                composer.endReplaceGroup()
                composer.startReplaceGroup(5004770)
                sourceInformation(composer, "CC(remember):PalletFormScreen.kt#9igjgp")
                val removeModel = viewModel
                val onProductRemove = composer.cache<(Int) -> Unit>(composer.changedInstance(viewModel)) {
                    { index -> removeModel.removeProduct(index) }
                }
                composer.endReplaceGroup()
                // Shifting dirty left by 3 moves the padding's change bits into the slot of the
                // second argument. For example, a changed padding (4) becomes 32, which falls
                // within mask 112.
                PalletFormScreenContent(state, innerPadding, snackbarState, onWarehouseChange, onLocationChange, onProductUpdate, onProductRemove, composer, dirty shl 3 and 112 or 384)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }
    }
