/*
 * Fills a Material 3 BottomAppBar for the packages screen. The scope, state and view model given
 * at construction are passed unchanged to a new BottomAppBarRowContent, which is invoked within
 * the bar's row scope.
 */
package cl.hitch.wmslite.ui.packages

import androidx.compose.material3.BottomAppBar
import androidx.compose.runtime.Composable

import kotlinx.coroutines.CoroutineScope

internal class BottomAppBarContent(
    coroutineScope: CoroutineScope,
    uiState: PackagesViewState,
    viewModel: PackagesViewModel,

    ) {
    private val coroutineScope: CoroutineScope = coroutineScope

    private val uiState: PackagesViewState = uiState

    private val viewModel: PackagesViewModel = viewModel

    @Composable
    operator fun invoke() {
        BottomAppBar(content = {
            BottomAppBarRowContent(
                coroutineScope,
                uiState,
                viewModel,

                ).invoke(this)
        })
    }
}
