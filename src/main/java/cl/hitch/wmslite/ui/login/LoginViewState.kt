/*
 * Immutable snapshot of the login screen. All fields default to empty, and updates use copy.
 */
package cl.hitch.wmslite.ui.login

import cl.hitch.wmslite.model.Company
import cl.hitch.wmslite.model.User

data class LoginViewState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val companies: List<Company>? = null,
    val user: User? = null,
    val identifier: String? = null,
    val password: String? = null,
    val company: Company? = null,
)
