/*
 * Maps one storage location from JSON by entry number and code, with quantity and batch or serie,
 * all nullable.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class RemoteLocation(
    /* ---- identificación principal ---- */
    @SerializedName("absEntry")        val absEntry:        Int?,
    @SerializedName("code")            val code:            String?,
    @SerializedName("quantity")        val quantity:        Int?,
    @SerializedName("batchOrSerie")    val batchOrSerie:    String?
)
