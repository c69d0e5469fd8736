/*
 * Maps one material line from JSON through Gson. The item, quantity, line number and warehouse are
 * fixed, while the location, batch and serie lists are nullable and can be reassigned after
 * parsing.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class Material(
  @SerializedName("itemCode")
  val itemCode: String,
  @SerializedName("quantity")
  val quantity: Int,
  @SerializedName("lineNum")
  val lineNum: Int,
  @SerializedName("warehouse")
  val warehouse: String,
  @SerializedName("locations")
  var locations: List<RemoteLocation>?,
  @SerializedName("batches")
  var batches: List<RemoteBatchNumber>?,
  @SerializedName("series")
  var series: List<RemoteSerieNumber>?,
  @SerializedName("isSwap")
  val isSwap: Int
)
