/*
 * Holds a location string paired with an integer line number, as an immutable value.
 */
package cl.hitch.wmslite.ui.product_batch_series

data class AvailableLocation(val location: String, val lineNum: Int)
