/*
 * Draws the location reader's bottom app bar: a Confirm button and, when uiState.canChange is
 * true, a manual-read checkbox. The class is itself a composable function value, built with a view
 * state snapshot, a view model, a coroutine scope and navigation callbacks. Confirm branches on
 * mode and document type. Target mode confirms asynchronously. Reader mode on transfer or picking
 * documents stores a temporary location, then transfers or returns to the reader. Every other case
 * resets state and opens location assignment.
 */
package cl.hitch.wmslite.ui.location_reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.BottomAppBar
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Bottom bar
internal class LocationReaderBottomBar(
    private val uiState: LocationReaderViewState,
    private val coroutineScope: CoroutineScope,
    private val viewModel: LocationReaderViewModel,
    private val goReader: () -> Unit,
    private val goLocationAssignment: (String, String, String, String) -> Unit,
    private val goInventory: () -> Unit,
    private val manualCheckedState: MutableState<Boolean>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        BottomAppBar {
            // With locations null or empty the bar renders with no content; the button and
            // checkbox appear only once at least one location is loaded.
            if (uiState.locations?.isNotEmpty() == true) {
                TextButton(onClick = {
                    if (uiState.mode == "target") {
                        // confirmTarget runs inside a coroutine launched on the supplied scope,
                        // not in the click handler itself, and receives goInventory to navigate
                        // with.
                        coroutineScope.launch {
                            confirmTarget(viewModel, goInventory)
                        }
                    } else {
                        // Outside target mode, document and mode must be non-null, or the !!
                        // operators throw when the button is pressed.
                        if (uiState.document!!.type == "_transferencia_"
                            && uiState.mode!! == "reader"
                        ) {
                            // The temporary location is recorded first, before this branch resets
                            // state or navigates.
                            viewModel.setTempLocation()
                            // locationType must be non-null here; "TO" starts the asynchronous
                            // transfer, and any other value resets state and returns to the
                            // reader.
                            if (uiState.locationType!! == "TO") {
                                coroutineScope.launch {
                                    transferToLocation(
                                        viewModel,
                                        goInventory
                                    )
                                }
                            } else {
                                viewModel.resetState()
                                goReader()
                            }
                        } else if (uiState.document!!.type == "picking"
                            && uiState.mode!! == "reader"
                        ) {
                            // Volvemos a reader
                            viewModel.setTempLocation()
                            viewModel.resetState()
                            goReader()
                        } else {
                            viewModel.resetState()
                            // Example: with warehouse "-" and locationSelected "B01-A-03", the
                            // first argument becomes "B01"; with warehouse "W2" it stays "W2".
                            // locationType and locationSelected must be non-null, and the reset
                            // flag is sent as "Y" or "N".
                            goLocationAssignment(
                                if ((uiState.warehouse == null)
                                    || uiState.warehouse.isNullOrEmpty()
                                    || (uiState.warehouse == "-")
                                )
                                    uiState.locationSelected!!.split("-").first()
                                else uiState.warehouse!!,
                                uiState.locationType!!,
                                uiState.locationSelected!!,
                                if (uiState.reset) "Y" else "N"
                            )
                        }
                    }
                })
                {
                    Text(text = "Confirmar")
                }
                if (uiState.canChange) {
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The checked value is read from and written to the caller-owned
                        // MutableState, and each change is also forwarded to toggleManualRead so
                        // the view model holds the same value.
                        Checkbox(
                            checked = manualCheckedState.value,
                            modifier = Modifier.padding(16.dp),
                            onCheckedChange = {
                                manualCheckedState.value = it
                                viewModel.toggleManualRead(it)
                            },
                        )
                        Text(
                            text = "Lectura manual",
                            modifier = Modifier.padding(16.dp)
                        )
                    }
                }
            }
        }
    }
}
