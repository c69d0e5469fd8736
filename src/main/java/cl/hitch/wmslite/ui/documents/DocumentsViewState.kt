/*
 * An immutable snapshot of the documents screen, replaced whole by the view model on each change.
 */
package cl.hitch.wmslite.ui.documents

import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.ModuleType

data class DocumentsViewState(
    val isLoading: Boolean = false,
    val documents: List<DocumentItem>? = null,
    val type: ModuleType? = null,
    val error: String? = null,
    val searchQuery: String = ""
)
