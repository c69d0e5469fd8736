/*
 * Gson-mapped item code, location and integer stock, all non-null.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class Recommendation(
    @SerializedName("itemCode") val itemCode: String,
    @SerializedName("location") val location: String,
    @SerializedName("stock") val stock: Int
)
