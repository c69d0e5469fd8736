/*
 * Gson shape of a detail response: location names alongside WmsInventoryDetail rows.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class InventoryDetail(
    @SerializedName("locations")
    val locations: List<String>,
    @SerializedName("detail")
    val detail: List<WmsInventoryDetail>
)
