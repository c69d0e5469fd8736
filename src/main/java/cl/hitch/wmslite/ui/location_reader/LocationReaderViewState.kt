/*
 * Immutable snapshot of the location reader screen's state: loading, document, messages, location
 * choices and selection, and mode flags.
 */
package cl.hitch.wmslite.ui.location_reader

import cl.hitch.wmslite.model.DocumentItem

/**
 * Defaults give the starting state: loading with changes allowed, everything else null or false;
 * copy() derives each later state.
 */
data class LocationReaderViewState(
    val isLoading: Boolean = true,
    val document: DocumentItem? = null,
    val error: String? = null,
    val locationType : String? = null,
    val locations: List<String>? = null,
    val locationSelected: String? = null,
    val isManual: Boolean = false,
    val reset : Boolean = false,
    val warehouse: String? = null,
    val mode: String? = null,
    val message: String? = null,
    val canChange : Boolean= true
)
