/*
 * Holds a picking list header, whose JSON keys Gson matches through the SerializedName
 * annotations.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class PickingList (
	@SerializedName(value = "pickDate") val pickDate: Date,
	@SerializedName(value = "absEntry") val absEntry: Int,
	@SerializedName(value = "docNum") val docNum: Int
)
