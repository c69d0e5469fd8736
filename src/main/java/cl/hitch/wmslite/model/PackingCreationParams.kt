/*
 * Holds one packing as a Gson-mapped payload: picking and order references, user, package count,
 * notes, transport and the nested package lines.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

/**
 * No property has a default, so each must be given.
 */
data class PackingCreationParams(
    @SerializedName("Picking") val Picking: Int,
    @SerializedName("OrderDocEntry") val OrderDocEntry: Int,
    @SerializedName("UserId") val UserId: String,
    @SerializedName("PackagesCount") val PackagesCount: Int,
    @SerializedName("Comments") val Comments: String,
    @SerializedName("Indications") val Indications: String,
    @SerializedName("Transport") val Transport: String,
    @SerializedName("Packages") val Packages: List<PackingItemParams>
)
