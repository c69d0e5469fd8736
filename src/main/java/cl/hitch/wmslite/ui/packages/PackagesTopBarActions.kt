/*
 * Supplies the top bar's back button. A click first calls resetState on the view model and only
 * then runs goBack, so the state is reset before the screen is left.
 */
package cl.hitch.wmslite.ui.packages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class PackagesTopBarActions(private val viewModel: PackagesViewModel, private val goBack: () -> Unit) {

    @Composable
    operator fun invoke(scope: RowScope) {
        androidx.compose.material3.IconButton(
            onClick = {
                viewModel.resetState()
                goBack()
            },
            content = { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Volver") }
        )
    }
}
