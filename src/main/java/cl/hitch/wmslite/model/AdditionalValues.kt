/*
 * Holds one named string value, read and written by Gson under identical key names.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class AdditionalValues(
    @SerializedName("additionalName")
    val additionalName: String,
    @SerializedName("additionalValue")
    val additionalValue: String
)
