/*
 * Immutable screen state that starts as loading and then carries either an error or the stock
 * rows.
 */
package cl.hitch.wmslite.ui.product_stock

import cl.hitch.wmslite.model.StockLocation

data class ProductStockViewState(
  val isLoading: Boolean = true,
  val error: String? = null,
  val itemCode: String? = null,
  val warehouse: String? = null,
  val stock: List<StockLocation>? = null
)
