package cl.hitch.wmslite.model

/**
 * A company that the user can log in to (getcompanies).
 */
data class Company(
    val code: String,
    val name: String
)
