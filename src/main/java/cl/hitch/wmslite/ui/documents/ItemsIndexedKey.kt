/*
 * Shows documents as a scrollable, padded column of cards inside a Scaffold, with each card
 * forwarding its tap to onDocumentClick for that document. The scroll position is kept in a
 * remembered list state, and items are keyed by id.
 */
package cl.hitch.wmslite.ui.documents

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.ModuleType

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ScreenContent(
    items: List<DocumentItem>,
    documentType: ModuleType,
    onDocumentClick: (DocumentItem) -> Unit,
) {
    val listState = rememberLazyListState()

    Scaffold {
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Keying by doc.id keeps each card tied to its document when the list is filtered or
            // reordered; ids must be unique within items, since Compose rejects duplicate keys.
            itemsIndexed(
                items,
                key = { _: Int, doc: DocumentItem -> doc.id },
            ) { _: Int, doc: DocumentItem ->
                DocumentItemCard(
                    doc,
                    documentType,
                    { onDocumentClick(doc) },
                )
            }
        }
    }
}
