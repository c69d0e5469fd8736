/*
 * Holds one picking document line for Gson, binding each property to the JSON key in its
 * SerializedName annotation. The location, batch and serie lists and changed are var, so they can
 * be edited after the line is read.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

/**
 * Kotlin callers must give only the first four properties; the others default to null, or to false
 * for changed.
 */
data class PickingDocDetails (
	@SerializedName(value = "pickEntry") val pickEntry: Int,
	@SerializedName(value = "docEntry") val docEntry: Int,
	@SerializedName(value = "itemCode") val itemCode: String,
	@SerializedName(value = "quantity") val quantity: Int,
	@SerializedName(value = "lineNum") val lineNum: Int? = null,
	@SerializedName(value = "fromWarehouse") val fromWarehouse: String? = null,
	@SerializedName(value = "toWarehouse") val toWarehouse: String? = null,
	@SerializedName(value = "locations") var locations: List<RemoteLocation>? = null, /* Destino */
	@SerializedName(value = "fromLocations") var fromLocations: List<RemoteLocation>? = null, /* Origen */
	@SerializedName(value = "batchNumbers") var batchNumbers: List<RemoteBatchNumber>? = null,
	@SerializedName(value = "serieNumbers") var serieNumbers: List<RemoteSerieNumber>? = null,
	@SerializedName(value = "changed") var changed: Boolean = false
)
