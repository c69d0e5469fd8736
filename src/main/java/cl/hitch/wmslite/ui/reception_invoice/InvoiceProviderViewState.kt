/*
 * Holds a form's screen state: a loading flag, an overall error, and for each of seven fields its
 * nullable text paired with a nullable error message.
 */
package cl.hitch.wmslite.ui.reception_invoice

/**
 * A default instance is loading with every field and error null; as a data class, it compares by
 * value and copy() derives updated states.
 */
data class InvoiceProviderViewState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val prefix: String? = null,
    val number: String? = null,
    val taxDate: String? = null,
    val dueDate: String? = null,
    val documentDate: String? = null,
    val prefixError: String? = null,
    val numberError: String? = null,
    val taxDateError: String? = null,
    val dueDateError: String? = null,
    val documentDateError: String? = null,
    val indicator: String?=null,
    val indicatorError:String?=null,
    val journalMemo: String?=null,
    val journalMemoError: String?=null

)
