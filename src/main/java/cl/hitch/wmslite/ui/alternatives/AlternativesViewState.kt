/*
 * Immutable snapshot of the alternatives screen; the defaults mean loading, with nothing selected.
 */
package cl.hitch.wmslite.ui.alternatives

import cl.hitch.wmslite.model.AlternativeItem

data class AlternativesViewState(
    val isLoading: Boolean = true,
    val alternatives: List<AlternativeItem>? = null,
    val selected: AlternativeItem? = null,
    val itemCode: String? = null,
    val error: String? = null,
)
