/*
 * Gson-serialized login credentials; the JSON keys match the property names.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

data class LoginParams(
  @SerializedName("userName")
  val userName: String,
  @SerializedName("password")
  val password: String
)
