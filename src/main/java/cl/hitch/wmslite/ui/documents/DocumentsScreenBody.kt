/*
 * Renders the documents screen body inside one padded Box: a progress indicator, a search field
 * and document list shown only when the view state holds at least one document, an empty view when
 * an error is set, and snackbars for errors and offline status. Typed text goes to the view model
 * through onSearchQueryChanged, while the list shown comes from the filteredDocuments state passed
 * in by the caller. Tapping a document launches a coroutine that picks it in the view model and
 * only then calls goInventory.
 */
package cl.hitch.wmslite.ui.documents

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.ui.components.IfErrorShowSnackbar
import cl.hitch.wmslite.ui.components.IfOfflineShowSnackbar
import cl.hitch.wmslite.ui.components.ShowProgressIndicator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
@OptIn(ExperimentalMaterial3Api::class)
internal fun DocumentsScreenBody(
    innerPadding: PaddingValues,
    uiState: DocumentsViewState,
    snackbarHostState: SnackbarHostState,
    viewModel: DocumentsViewModel,
    coroutineScope: CoroutineScope,
    goInventory: () -> Unit,
    filteredDocuments: State<List<DocumentItem>>,
) {
    Box(
        modifier = Modifier.padding(innerPadding),
        contentAlignment = Alignment.TopStart,
    ) {
        ShowProgressIndicator(uiState.isLoading)

        // A null documents list counts as 0, so with null or empty documents neither the search
        // field nor the list appears.
        if ((uiState.documents?.size ?: 0) > 0) {
            Column {
                TextField(
                    value = uiState.searchQuery,
                    onValueChange = { viewModel.onSearchQueryChanged(it) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    placeholder = documentsSearchPlaceholder,
                    leadingIcon = documentsSearchLeadingIcon,
                    singleLine = true,
                )

                // When nothing matches and loading has finished, EmptyContent is shown with true
                // as its second argument; while loading, only the indicator shows.
                if (filteredDocuments.value.isNotEmpty()) {
                    // uiState.type must be non-null here, because the `!!` below throws otherwise.
                    ScreenContent(
                        items = filteredDocuments.value,
                        documentType = uiState.type!!,
                        onDocumentClick = { doc: DocumentItem ->
                            coroutineScope.launch {
                                // pickDocument is awaited first, so navigation happens only after
                                // it returns; if it throws, goInventory is never called.
                                viewModel.pickDocument(doc)
                                goInventory()
                            }
                        },
                    )
                } else if (!uiState.isLoading) {
                    EmptyContent(uiState.type, true)
                }
            }
        }

        // This check is separate from the list branch, so with an error set the empty view is
        // drawn in the same Box as any list.
        if (uiState.error != null) {
            EmptyContent(uiState.type)
        }

        IfErrorShowSnackbar(snackbarHostState, message = uiState.error)
        IfOfflineShowSnackbar(snackbarHostState)
    }
}

/**
 * File-level lambdas reuse the same instances on every recomposition.
 */
private val documentsSearchPlaceholder: @Composable () -> Unit = { Text(text = "Buscar documento") }

private val documentsSearchLeadingIcon: @Composable () -> Unit = { Icon(Icons.Default.Search, contentDescription = null) }
