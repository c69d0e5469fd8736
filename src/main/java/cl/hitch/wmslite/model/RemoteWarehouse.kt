/*
 * Warehouse code and name from JSON; manageBin stays a string, not a boolean.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class RemoteWarehouse(
    @SerializedName("code") val code: String,
    @SerializedName("name") val name: String,
    @SerializedName("manageBin") val manageBin: String
)
