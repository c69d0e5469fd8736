/*
 * Cost center record whose fields map to JSON keys of the same names through Gson.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class CostCenter(
    @SerializedName("costCenterCode") val costCenterCode: String,
    @SerializedName("costCenterName") val costCenterName: String,
    @SerializedName("dimCode") val dimCode: Int,
)
