/*
 * One product search row parsed by Gson; stock is kept as a String, not a number.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class ProductSearchItem(
    @SerializedName("code")
    val code: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("sku")
    val sku: String,
    @SerializedName("stock")
    val stock: String,
)
