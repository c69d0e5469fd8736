/*
 * Holds one row of an inventory route: a product, its location code, a pick quantity, a quantity
 * and a completion flag.
 */
package cl.hitch.wmslite.ui.inventory

import cl.hitch.wmslite.model.Product

data class RouteRowData(val product: Product,
                        val locationCode: String,
                        val pickQuantity: Int,
                        val quantity: Int,
                        val isCompleted: Boolean)
