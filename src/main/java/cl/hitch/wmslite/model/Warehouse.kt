/*
 * Gson-mapped warehouse record; manageBin arrives as an Int, not a Boolean.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class Warehouse(
    @SerializedName("code") val code: String,
    @SerializedName("name") val name: String,
    @SerializedName("manageBin") val manageBin: Int
)
