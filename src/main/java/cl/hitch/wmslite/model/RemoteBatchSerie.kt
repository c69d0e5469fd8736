/*
 * Gson-mapped record of a number with quantity, expDate text, whsCode and binCode; every field is
 * nullable.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class RemoteBatchSerie(
    @SerializedName("number") val number: String?,
    @SerializedName("quantity") val quantity: Int?,
    @SerializedName("expDate") val expDate: String?,
    @SerializedName("itemCode") val itemCode: String?,
    @SerializedName("whsCode") val whsCode: String?,
    @SerializedName("binCode") val binCode: String?
)
