/*
 * Gson-mapped record of one stock quantity held in a warehouse bin.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class StockLocationRemote(
    @SerializedName("warehouse") val warehouse: String,
    @SerializedName("binCode") val binCode: String,
    @SerializedName("stock") val stock: Int
)
