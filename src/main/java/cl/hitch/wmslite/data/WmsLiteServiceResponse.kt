/*
 * Generic envelope that every WmsLiteService endpoint returns: code, message, typed payload and
 * document number, all nullable.
 */
package cl.hitch.wmslite.data

import com.google.gson.annotations.SerializedName

data class WmsLiteServiceResponse<A>(
    @SerializedName("codResponse")
    val codResponse: String?,
    @SerializedName("messageResponse")
    val messageResponse: String?,
    @SerializedName("dataResponse")
    val dataResponse: A?,
    @SerializedName("docNumResponse")
    val docNumResponse: Int?
)
