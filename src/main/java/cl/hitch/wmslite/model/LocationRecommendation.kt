/*
 * Holds an item's stock count at a warehouse and optional location.
 */
package cl.hitch.wmslite.model

data class LocationRecommendation(
  val itemCode: String,
  val batchSerie: String?,
  var warehouse: String,
  val location: String?,
  var stock: Int
)
