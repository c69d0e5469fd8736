/*
 * Gson-mapped inventory record; createdTime is parsed into java.util.Date using the date format
 * configured on the parsing Gson instance.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class WmsInventory(
    @SerializedName("code") val code: String,
    @SerializedName("id") val id: String,
    @SerializedName("inventoryName") val inventoryName: String,
    @SerializedName("createdTime") val createdTime: Date,
    @SerializedName("inventoryIn") val inventoryIn: String
)
