/*
 * Immutable home screen state whose defaults mean idle, with no sub-options and nothing loaded
 * yet.
 */
package cl.hitch.wmslite.ui.home

import cl.hitch.wmslite.model.ModuleItem
import cl.hitch.wmslite.model.User

data class HomeViewState(
    val isLoading: Boolean = false,
    val moduleOptions: List<ModuleItem>? = null,
    val user: User? = null,
    val companyName: String? = null,
)
