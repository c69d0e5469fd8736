/*
 * A stock audit row that Gson reads from snake_case keys, and every field may be null.
 * createDateParsed has no annotation, is mutable and starts null, so it can be set after parsing.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class AuditItem(
    @SerializedName("create_date") val createDate: String?,
    @SerializedName("doc_num") val docNum: String?,
    @SerializedName("jrnl_memo") val journalMemo: String?,
    @SerializedName("in_qty") val inQty: Int?,
    @SerializedName("out_qty") val outQty: Int?,
    @SerializedName("warehouse") val warehouse: String?,
    @SerializedName("balance") val balance: Int?,
    var createDateParsed: java.util.Date? = null
)
