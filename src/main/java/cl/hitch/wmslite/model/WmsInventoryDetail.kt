package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

// ─────────────────────────────────────────────────────────────────────────────
// DETALLE DE INVENTARIO
// Stock de un artículo en una bodega y ubicación dentro de un inventario.
// ─────────────────────────────────────────────────────────────────────────────
data class WmsInventoryDetail(
    @SerializedName("id")           val id             : String,
    @SerializedName("inventoryId")  val inventoryId    : String,
    @SerializedName("stock")        val stock          : Int,
    @SerializedName("itemCode")     val itemCode       : String,
    @SerializedName("itemName")     val itemName       : String,
    @SerializedName("warehouse")    val warehouse      : String,
    @SerializedName("location")     val location       : String,
    @SerializedName("createdTime")  val createdTime    : java.util.Date,
    @SerializedName("manageBatch")  val manageBatch    : String,
    @SerializedName("manageSerie")  val manageSerie    : String
)
