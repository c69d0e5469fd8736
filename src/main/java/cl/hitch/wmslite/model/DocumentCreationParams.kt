/*
 * Holds the parameters for creating one document, which Gson can serialize using the keys from the
 * annotations. A single object bundles the header, the detail and picking lines, the batch, serial
 * and location lists, free-form string parameters and additional values.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class DocumentCreationParams (
    @SerializedName("absEntry")
    var absEntry : Int? = null,
    @SerializedName("target")
    var target : String? = null,
    @SerializedName("header")
    var header : DocHeader? = null,
    @SerializedName("docDetail")
    var docDetail : List<DocDetails>? = null,
    @SerializedName("pickingDetail")
    var pickingDetail : List<PickingDocDetails>? = null,
    @SerializedName("productionDocEntry")
    var productionDocEntry : Int? = null,
    @SerializedName("receiptQuantity")
    var receiptQuantity : Int? = null,
    @SerializedName("batchNumbers")
    var batchNumbers : List<RemoteBatchNumber>? = null,
    @SerializedName("serieNumbers")
    var serieNumbers : List<RemoteSerieNumber>? = null,
    @SerializedName("locations")
    var locations : List<RemoteLocation>? = null,
    @SerializedName("additionals")
    var additionals : List<Material>? = null,
    @SerializedName("parameters")
    var parameters : Map<String, String> ? = null,
    @SerializedName("additionalValues")
    var additionalValues : List<AdditionalValues>? = null
)
