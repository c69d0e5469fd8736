package cl.hitch.wmslite.ui.packages

import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

private class PackagesTopBarContent(private val viewModel: PackagesViewModel, private val goBack: () -> Unit) :
    @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The actions lambda passes its TopAppBar RowScope receiver on to PackagesTopBarActions,
        // which draws the back button.
        with(PackagesTopBarActions(viewModel, goBack)) {
            TopAppBar(
                title = ComposableSingletonsPackageScreenKt.lambda_1034459494,
                actions = { invoke(this@TopAppBar) }
            )
        }
    }
}
