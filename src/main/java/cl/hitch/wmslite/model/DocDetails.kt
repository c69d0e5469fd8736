/*
 * Describes one document line for Gson, with item code, quantity, line number, source and target
 * warehouse, and nullable location, batch, serial and pallet lists.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

/**
 * The warehouses and the four lists are var and the lists start as null, so callers can fill them
 * after construction; item, quantity, line number and isSwap stay fixed.
 */
data class DocDetails(
    @SerializedName("itemCode")
    val itemCode: String,
    @SerializedName("quantity")
    val quantity: Int,
    @SerializedName("lineNum")
    val lineNum: Int,
    @SerializedName("warehouse")
    var warehouse: String,
    @SerializedName("toWarehouse")
    var toWarehouse: String?,
    @SerializedName("locations")
    var locations: List<RemoteLocation>? = null,
    @SerializedName("fromLocations")
    var fromLocations: List<RemoteLocation>? = null,
    @SerializedName("batchNumbers")
    var batchNumbers: List<RemoteBatchNumber>? = null,
    @SerializedName("serieNumbers")
    var serieNumbers: List<RemoteSerieNumber>? = null,
    @SerializedName("pallets")
    var pallets: List<RemotePallet>? = null,
    @SerializedName("isSwap")
    val isSwap: Int
)
