/*
 * Gson maps one item record from JSON, with its stock and a nested list of per-location stock
 * entries.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

/**
 * All fields are non-null types, and the batch and serie management flags come in as plain
 * strings.
 */
data class RemoteItem(
    @SerializedName("num") val num: Int,
    @SerializedName("itemCode") val itemCode: String,
    @SerializedName("sku") val sku: String,
    @SerializedName("name") val name: String,
    @SerializedName("warehouse") val warehouse: String,
    @SerializedName("stock") val stock: Int,
    @SerializedName("manageBatch") val manageBatch: String,
    @SerializedName("manageSerie") val manageSerie: String,
    @SerializedName("defaultLocation") val defaultLocation: String,
    @SerializedName("stockLocations") val stockLocations: List<StockLocationRemote>
)
