/*
 * Gson-mapped pairing of a user id with its token string.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class UserToken(
    @SerializedName("userId") val userId: String,
    @SerializedName("token") val token: String
)
