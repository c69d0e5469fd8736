/*
 * Pairs a number with a quantity, the only var, so counts can change after decoding.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class RemoteSerieNumber(
    @SerializedName("number") val number: String?,
    @SerializedName("quantity") var quantity: Int,
    @SerializedName("expirationDate") val expirationDate: String? = null
) {
}
