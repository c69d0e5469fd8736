/*
 * Immutable palletizing screen state whose defaults describe an idle screen, with no products, no
 * selections, no session, the find-pallet dialog hidden and no active scanner; selections are
 * string keys, so duplicates collapse.
 */
package cl.hitch.wmslite.ui.pallet_assignment

import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.repository.ActiveScanner

data class PalletizingUiState(
    val products: List<Product> = emptyList(),
    val selectedItems: Set<String> = emptySet(),
    val palletizingSession: PalletizingSession? = null,
    val showFindPalletDialog: Boolean = false,
    val activeScanner: ActiveScanner? = null
)
