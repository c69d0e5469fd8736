/*
 * Carries an alternative item's codes, name and stock count, mapped by Gson from matching JSON
 * keys.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class AlternativeItem(
    @SerializedName("itemCode") val itemCode: String,
    @SerializedName("sku") val sku: String,
    @SerializedName("name") val name: String,
    @SerializedName("stock") val stock: Int,
    @SerializedName("manageBatch") val manageBatch: String,
    @SerializedName("manageSerie") val manageSerie: String,
)
