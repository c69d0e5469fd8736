package cl.hitch.wmslite.utils

/**
 * Sealed, so a `when` covering all four states needs no else branch.
 */
sealed class SaveState {
    object Idle : SaveState() // Starting state
    object Loading : SaveState() // Saving in progress
    object Success : SaveState() // Save operation completed successfully
    data class Error(val message: String) : SaveState() // Save operation failed
}
