/*
 * Carries one product line as Gson decodes it from JSON, each property filled from the JSON key
 * named in its annotation.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

/**
 * Quantities, batch and serie flags and barcodes arrive as plain strings that callers must parse;
 * Gson skips Kotlin's null checks, so a missing key can leave a non-null property null.
 */
data class RemoteProduct(
    @SerializedName("pickEntry") val pickEntry: Int,
    @SerializedName("lineNum") val lineNum: Int,
    @SerializedName("docEntry") val docEntry: Int,
    @SerializedName("itemCode") val itemCode: String,
    @SerializedName("sku") val sku: String?,
    @SerializedName("name") val name: String,
    @SerializedName("stockDocument") val stockDocument: String,
    @SerializedName("manageBatch") val manageBatch: String,
    @SerializedName("manageSerie") val manageSerie: String,
    @SerializedName("fromWarehouse") val fromWarehouse: String?,
    @SerializedName("warehouse") val warehouse: String?,
    @SerializedName("location") val location: String?,
    @SerializedName("locationQuantity") val locationQuantity: String?,
    @SerializedName("locationType") val locationType: String?,
    @SerializedName("batchSerieNumber") val batchSerieNumber: String?,
    @SerializedName("batchSerieExpiration") val batchSerieExpiration: String?,
    @SerializedName("batchSerieQuantity") val batchSerieQuantity: String?,
    @SerializedName("barcodes") val barcodes: String?
)
