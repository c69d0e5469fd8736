/*
 * Bundles the pallet form's screen state into one value: loading flag, error, location, warehouse,
 * pallet, its products, search results and active scanner.
 */
package cl.hitch.wmslite.ui.pallet_form

import cl.hitch.wmslite.model.ProductSearchItem
import cl.hitch.wmslite.model.WmsPallet
import cl.hitch.wmslite.model.WmsPalletProduct
import cl.hitch.wmslite.repository.ActiveScanner

/**
 * isLoading defaults to true and every other field to null or an empty list, so a default instance
 * describes a form still loading.
 */
data class PalletFormViewState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val location: String? = null,
    val warehouse: String? = null,
    val content: List<WmsPalletProduct> = emptyList(),
    val pallet: WmsPallet? = null,
    val searchResults: List<ProductSearchItem> = emptyList(),
    val activeScanner: ActiveScanner? = null,
    val initialContent: List<WmsPalletProduct> = emptyList()
)
