/*
 * Describes a stocked item as Gson reads it, with stock quantity and batch and serial management
 * held as integers.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class InventoryItem(
    @SerializedName("itemCode") val itemCode: String,
    @SerializedName("sku") val sku: String?,
    @SerializedName("name") val name: String,
    @SerializedName("warehouse") val warehouse: String?,
    @SerializedName("stock") val stock: Int,
    @SerializedName("manageBatch") val manageBatch: Int,
    @SerializedName("manageSerie") val manageSerie: Int,
    @SerializedName("locations") val locations: String?,
)
