/*
 * Places the packages screen's snackbar host on the state object given at construction, with 48 dp
 * of bottom padding to raise snackbars off the bottom edge.
 */
package cl.hitch.wmslite.ui.packages

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SnackbarHostContent(snackbarHostState: SnackbarHostState) {
    private val snackbarHostState: SnackbarHostState = snackbarHostState

    @Composable
    operator fun invoke() {
        SnackbarHost(hostState = snackbarHostState, modifier = Modifier.padding(bottom = 48.dp))
    }
}
