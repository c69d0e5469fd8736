/*
 * Holds one inventory count document header as Gson reads it from JSON, with its number, entry,
 * date and time.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class InventoryCount(
    @SerializedName("docNum")
    val docNum : Int,

    @SerializedName("docDate")
    val docDate: Date,
    @SerializedName("docTime")
    val docTime: Int,
    @SerializedName("docEntry")
    val docEntry: Int
)
