package cl.hitch.wmslite.ui.send

/**
 * success holds the message of a finished send and error the failure's message; canFinish lets the
 * user go home after a failure that still registered the document.
 */
data class SendViewState(
    val isLoading: Boolean = true,
    val success: String? = null,
    val error: String? = null,
    val canFinish: Boolean = false
)
