/*
 * Snapshot of the pallet-query screen: loading flag, error text, the looked-up pallet and the
 * active scanner.
 */
package cl.hitch.wmslite.ui.pallet_query

import cl.hitch.wmslite.model.WmsPallet
import cl.hitch.wmslite.repository.ActiveScanner

data class PalletQueryViewState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val foundPallet: WmsPallet? = null,
    val activeScanner: ActiveScanner? = null,
)
