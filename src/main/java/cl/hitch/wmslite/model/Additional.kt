/*
 * Holds one name/value pair tied to a document; only the value is mutable.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class Additional(
    val id: String,
    val documentId: String,
    @SerializedName("additionalName") val additionalName: String,
    @SerializedName("additionalValue") var additionalValue: String,
)
