/*
 * Holds a JSON-mapped reference to a document: its entry number and a type string.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class RemoteDocumentReference(
    @SerializedName("docEntry") val docEntry: Int,
    @SerializedName("type") val type: String)
