/*
 * Describes one batch or serial number for an item, with quantity, expiry, source document and
 * storage location, mapped from JSON by Gson.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class BatchSerieNumber(
    @SerializedName("number") val number: String?,
    @SerializedName("itemCode") val itemCode: String?,
    @SerializedName("quantity") var quantity: Int,
    @SerializedName("expirationDate") val expirationDate: String?,
    @SerializedName("documentNumber") val documentNumber: String?,
    @SerializedName("documentType") val documentType: String?,
    @SerializedName("expiration") val expiration: String?,
    @SerializedName("location") val location: String?,
    @SerializedName("warehouse") val warehouse: String?,
    @SerializedName("lineNum") val lineNum: Int?,
)
