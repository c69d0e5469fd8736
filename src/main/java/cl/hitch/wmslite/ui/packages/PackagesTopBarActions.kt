package cl.hitch.wmslite.ui.packages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

private class PackagesTopBarActions(private val viewModel: PackagesViewModel, private val goBack: () -> Unit) :
    @Composable RowScope.() -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        // resetState runs before goBack, so the state is cleared before navigation starts.
        androidx.compose.material3.IconButton(
            onClick = {
                viewModel.resetState()
                goBack()
            },
            content = ComposableSingletonsPackageScreenKt.lambda_349949140
        )
    }
}
