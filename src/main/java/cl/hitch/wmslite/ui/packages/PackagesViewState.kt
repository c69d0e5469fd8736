/*
 * Immutable snapshot of the package-dispatch screen, where packages maps each scanned code to its
 * Packing and isFinish marks the dispatch step.
 */
package cl.hitch.wmslite.ui.packages

import cl.hitch.wmslite.model.Packing
import cl.hitch.wmslite.repository.ActiveScanner

data class PackagesViewState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val isManual: Boolean = false,
    val packages: Map<String, Packing> = mapOf(),
    val isFinish: Boolean = false,
    val transportName: String? = null,
    val activeScanner: ActiveScanner? = null
)
