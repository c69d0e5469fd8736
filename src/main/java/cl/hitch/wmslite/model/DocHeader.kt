/*
 * Gson-mapped document header carrying the document number, entry number and card code.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class DocHeader(
    @SerializedName("docNum")
    val docNum: Int,

    @SerializedName("docEntry")
    val docEntry: Int,
    @SerializedName("cardCode")
    val cardCode: String
)
