/*
 * Pairs an optional target pallet with the items to place on it, each item holding its own
 * Compose-observable editable string.
 */
package cl.hitch.wmslite.ui.pallet_assignment

import androidx.compose.runtime.MutableState
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.model.ProductBatchSerie
import cl.hitch.wmslite.model.WmsPallet

data class PalletizingSession(
    val targetPallet: WmsPallet?,
    val itemsToPalletize: List<Triple<Product, ProductBatchSerie, MutableState<String>>>
)
