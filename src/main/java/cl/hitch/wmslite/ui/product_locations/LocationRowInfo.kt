/*
 * Describes one location row whose batch number, quantity and nullable location stay mutable,
 * while id and warehouse are fixed.
 */
package cl.hitch.wmslite.ui.product_locations

data class LocationRowInfo(
    val id: String,
    var batchSerieNumber: String = "",
    var locationQuantity: Int = 0,
    var location: String? = null,
    val warehouse: String,
    val locationType: String?,
)
