/*
 * Stock count at one warehouse position, read from JSON by Gson.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

/**
 * A plain class, so equality is by reference; itemCode, batchSerie and expiration may be null.
 */
class StockLocation (
    @SerializedName("warehouse")  val warehouse : String,
    @SerializedName("position")  val position : String,
    @SerializedName("stock")  val stock : Int,
    @SerializedName("itemCode")  val itemCode : String? = null,
    @SerializedName("batchSerie")  val batchSerie : String? = null,
    @SerializedName("expiration")  val expiration : String? = null
)
