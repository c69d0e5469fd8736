/*
 * Describes one product line placed in a package, read by Gson from the items array of a Package.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Each line links back to its packing through packingId and to a numbered package through
 * packageNumber and packageCode. Quantity is a Double, so it can hold fractional amounts.
 */
data class PackageProduct (
    @SerializedName("itemId") val itemId: String,
    @SerializedName("packingId") val packingId: String,
    @SerializedName("packageNumber") val packageNumber: Int,
    @SerializedName("packageCode") val packageCode: String,
    @SerializedName("pickingLine") val pickingLine: Int,
    @SerializedName("orderLine") val orderLine: Int,
    @SerializedName("orderLineText") val orderLineText: Int,
    @SerializedName("quantity") val quantity: Double,
    @SerializedName("itemCode") val itemCode: String,
    @SerializedName("location") val location: String?,
    @SerializedName("batchOrSerie") val batchOrSerie: String?,
    @SerializedName("createdTime") val createdTime: Date,
    @SerializedName("comments") val comments: String?,
    @SerializedName("description") val description: String,
    @SerializedName("warehouse") val warehouse: String
)
