/*
 * Builds the "Despacho" top app bar and puts the back action from PackagesTopBarActions into its
 * actions slot.
 */
package cl.hitch.wmslite.ui.packages

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

internal class PackagesTopBarContent(private val viewModel: PackagesViewModel, private val goBack: () -> Unit) :
    @Composable () -> Unit {

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke() {
        with(PackagesTopBarActions(viewModel, goBack)) {
            // Inside with, the call to invoke resolves to the actions object's invoke, which
            // receives the bar's RowScope.
            TopAppBar(
                title = { Text("Despacho") },
                actions = { invoke(this@TopAppBar) }
            )
        }
    }
}
