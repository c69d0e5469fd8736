/*
 * Gson-mapped user record whose property names match the JSON keys named in each SerializedName
 * annotation.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

/**
 * Gson builds these objects by reflection, so Kotlin non-null types are not enforced on parsing;
 * flag-like fields such as active stay plain Int values.
 */
data class User(
    @SerializedName("id") val id: String,
    @SerializedName("active") val active: Int,
    @SerializedName("empId") val empId : Int,
    @SerializedName("empCode") val empCode : Int,
    @SerializedName("firstName") val firstName: String,
    @SerializedName("lastName") val lastName: String,
    @SerializedName("position") val position: String,
    @SerializedName("area") val area: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("email") val email: String,
    @SerializedName("rut") val rut: String,
    @SerializedName("password") val password: String,
    @SerializedName("supervisor")val supervisor: Int
)
