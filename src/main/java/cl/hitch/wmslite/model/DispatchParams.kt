/*
 * Gson-mapped dispatch input: a list of package strings plus one transport name.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class DispatchParams(
    @SerializedName("packages")
    val packages: List<String>,
    @SerializedName("transportName")
    val transportName: String
)
