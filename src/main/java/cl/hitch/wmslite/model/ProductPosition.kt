/*
 * Gson-mapped record linking an item at a code to document, type and batch references, nearly all
 * nullable.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

/**
 * Only quantity is mutable, and it is non-null.
 */
data class ProductPosition(
    @SerializedName("code") val code: String?,
    @SerializedName("itemCode") val itemCode: String?,
    @SerializedName("quantity") var quantity: Int,
    @SerializedName("documentNumber") val documentNumber: String?,
    @SerializedName("documentType") val documentType: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("batchSerie") val batchSerie: String?,
    @SerializedName("lineNum") val lineNum: Int?
)
