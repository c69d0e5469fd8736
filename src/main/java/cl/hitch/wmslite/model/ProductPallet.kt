/*
 * Describes one product pallet read from or written to JSON by Gson.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

/**
 * Every property except productId is var, so a parsed pallet can be edited in place.
 */
data class ProductPallet(
    @SerializedName("id")
    var id: String,
    @SerializedName("productId")
    val productId: String,
    @SerializedName("palletCode")
    var palletCode: String?,
    @SerializedName("location")
    var location: String?,
    @SerializedName("warehouse")
    var warehouse: String?,
    @SerializedName("palletQuantity")
    var palletQuantity:Int,
    @SerializedName("batchSerieNumber")
    var batchSerieNumber: String?
)
