/*
 * The same audit row with camelCase keys. Here createDate arrives already as a Date that Gson must
 * parse, and the balance is read from the balanceQty key.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class AuditItemRemote(
    @SerializedName("createDate") val createDate: java.util.Date?,
    @SerializedName("docNum") val docNum: String?,
    @SerializedName("jrnlMemo") val journalMemo: String?,
    @SerializedName("inQty") val inQty: Int?,
    @SerializedName("outQty") val outQty: Int?,
    @SerializedName("warehouse") val warehouse: String?,
    @SerializedName("balanceQty") val balanceQty: Int?
)
