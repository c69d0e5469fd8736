/*
 * Holds one packing record read from JSON with Gson. Each SerializedName annotation sets the JSON
 * key that fills a property, and the nested items array becomes a list of PackageProduct lines.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Gson matches keys by these annotations, not by property names, so the packingStatus key fills
 * pickEntry. Nullable types mark the fields allowed to be absent. As a data class, equality
 * compares every property, including the whole items list.
 */
data class Package (
    @SerializedName("packingId") val packingId: String,
    @SerializedName("packingStatus") val pickEntry: String,
    @SerializedName("picking") val picking: Int,
    @SerializedName("orderDocEntry") val orderDocEntry: Int,
    @SerializedName("orderDocNum") val orderDocNum: Int,
    @SerializedName("orderCardName") val orderCardName: String,
    @SerializedName("orderCardCode") val orderCardCode: String,
    @SerializedName("orderDocDate") val orderDocDate: Date,
    @SerializedName("pickingDocDate") val pickingDocDate: Date,
    @SerializedName("packingCreatedTime") val packingCreatedTime: Date,
    @SerializedName("packingUpdatedTime") val packingUpdatedTime: Date?,
    @SerializedName("packingFinishTime") val packingFinishTime: Date?,
    @SerializedName("address") val address: String?,
    @SerializedName("orderComments") val orderComments: String?,
    @SerializedName("comments") val comments: String?,
    @SerializedName("indications") val indications: String?,
    @SerializedName("transport") val transport: String?,
    @SerializedName("pickingEmployee") val pickingEmployee: String?,
    @SerializedName("packingEmployee") val packingEmployee: String?,
    @SerializedName("packingUserId") val packingUserId: String,
    @SerializedName("packages") val packages: Int,
    @SerializedName("items") val items: List<PackageProduct>
)
