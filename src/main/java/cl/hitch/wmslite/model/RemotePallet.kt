/*
 * Maps a pallet record from JSON: number, quantity, location, warehouse and batch or serie, each
 * nullable.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class RemotePallet(
    @SerializedName("quantity") val quantity: Int?,
    @SerializedName("number") val number: String?,
    @SerializedName("location") val location: String?,
    @SerializedName("warehouse") val warehouse: String?,
    @SerializedName("batchOrSerie") val batchOrSerie: String?
)
