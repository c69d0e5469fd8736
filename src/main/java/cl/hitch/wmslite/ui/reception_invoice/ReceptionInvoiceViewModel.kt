/*
 * Holds the form state for a reception invoice's header fields and writes it back to the
 * repository's current document. On creation it reads that document into a state flow, filling
 * empty dates with today. The UI observes uiState and calls one setter per edited field.
 * submitForm then checks every field, publishes the per-field error messages, and only when all
 * pass copies the values back and hands the document to updateCurrentDocument.
 */
package cl.hitch.wmslite.ui.reception_invoice

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cl.hitch.wmslite.repository.WmsLiteRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ReceptionInvoiceViewModel(application: Application, private val repository: WmsLiteRepository) : AndroidViewModel(application) {
    /**
     * Declared before init so the initializer block can update it; the starting state is replaced
     * at once by the repository values.
     */
    private val _uiState = MutableStateFlow(
        InvoiceProviderViewState(
        )
    )

    init {
        // The same yyyy-MM-dd pattern that submitForm's date regex expects, so a filled-in default
        // always passes that check.
        val todayDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(
            Date()
        )

        // Read only once here; later edits to the repository document are not reflected in the
        // state until submitForm fetches it again.
        val currentDocument = repository.getCurrentDocument()

        _uiState.update { currentState ->
            currentState.copy(
                isLoading = false,
                prefix = currentDocument.folioPrefix,
                number = currentDocument.folioNum,
                taxDate = currentDocument.taxDate.ifEmpty { todayDate },
                dueDate = currentDocument.docDueDate.ifEmpty { todayDate },
                documentDate = currentDocument.docDate.ifEmpty { todayDate },
                indicator = currentDocument.indicator,
                journalMemo = currentDocument.journalMemo
            )
        }
    }

    /**
     * Read-only view for observers; all writes go through _uiState in this class.
     */
    val uiState: StateFlow<InvoiceProviderViewState> = _uiState.asStateFlow()

    /**
     * Each setter stores the raw text and clears only that field's error, so a stale message
     * disappears as soon as the user edits the field.
     */
    fun setPrefix(value: String) = _uiState.update { it.copy(prefix = value, prefixError = null) }
    fun setNumber(value: String) = _uiState.update { it.copy(number = value, numberError = null) }
    fun setTaxDate(value: String) = _uiState.update { it.copy(taxDate = value, taxDateError = null) }
    fun setDueDate(value: String) = _uiState.update { it.copy(dueDate = value, dueDateError = null) }
    fun setDocumentDate(value: String) = _uiState.update { it.copy(documentDate = value, documentDateError = null) }
    fun setIndicator(value: String) = _uiState.update { it.copy(indicator = value, indicatorError = null) }
    fun setJournalMemo(value: String) = _uiState.update { it.copy(journalMemo = value, journalMemoError = null) }

    /**
     * Returns false without touching the repository if any field fails; the caller learns which
     * fields failed from the error fields in uiState.
     */
    suspend fun submitForm(): Boolean {
        var isValid = true
        // Every error is recomputed from null, so fields that now pass lose their old message in
        // the same state update.
        _uiState.update { currentState ->
            var prefixError: String? = null
            var numberError: String? = null
            var taxDateError: String? = null
            var dueDateError: String? = null
            var documentDateError: String? = null
            var indicatorError: String? = null
            var journalMemoError: String? = null

            // For example, "ABCDE" has 5 characters and gets the length message, while "   " gets
            // the required message.
            if (currentState.prefix.isNullOrBlank()) {
                prefixError = "El prefijo folio es obligatorio"
                isValid = false
            } else if (currentState.prefix.length > 4) {
                prefixError = "El prefijo folio debe tener máximo 4 caracteres"
                isValid = false
            }

            // The checks run in order and stop at the first failure, so a 12-digit value reports
            // length rather than format.
            if (currentState.number.isNullOrBlank()) {
                numberError = "El número de folio es obligatorio"
                isValid = false
            } else if (currentState.number.length > 11) {
                numberError = "El número de folio debe tener máximo 11 caracteres"
                isValid = false

            } else if (!"\\d+".toRegex().matches(currentState.number)) {
                // Only ASCII-style digit runs match in full; "12a" or "-5" fail, and leading zeros
                // are accepted.
                numberError = "El número de folio debe ser un número entero válido"
                isValid = false
            }

            if (currentState.indicator.isNullOrBlank()) {
                indicatorError = "El indicador es obligatorio"
                isValid = false
            }

            // The memo is optional; blank passes and only text over 50 characters is rejected.
            if(!currentState.journalMemo.isNullOrBlank() && currentState.journalMemo.length > 50) {
                journalMemoError = "La entrada en el diario debe tener un maximo de 50 caracteres"
                isValid = false
            }

            // Dates are optional and only their shape is checked, so a month of 13 would still
            // pass.
            val dateRegex = Regex("\\d{4}-\\d{2}-\\d{2}")
            if (!currentState.taxDate.isNullOrBlank() && !dateRegex.matches(currentState.taxDate)) {
                taxDateError = "Formato de fecha de contabilización inválido (yyyy-MM-dd)"
                isValid = false
            }
            if (!currentState.dueDate.isNullOrBlank() && !dateRegex.matches(currentState.dueDate)) {
                dueDateError = "Formato de fecha de vencimiento inválido (yyyy-MM-dd)"
                isValid = false
            }
            if (!currentState.documentDate.isNullOrBlank() && !dateRegex.matches(currentState.documentDate)) {
                documentDateError = "Formato de fecha de documento inválido (yyyy-MM-dd)"
                isValid = false
            }
            currentState.copy(
                prefixError = prefixError,
                numberError = numberError,
                taxDateError = taxDateError,
                dueDateError = dueDateError,
                documentDateError = documentDateError,
                indicatorError = indicatorError,
                journalMemoError = journalMemoError
            )
        }

        // isValid is captured from the update lambda above, so the state already shows the errors
        // when this returns.
        if (!isValid) {
            return false
        }

        val document = repository.getCurrentDocument()
        // Values are re-read from the published state, and nulls are stored as empty strings.
        document.folioPrefix = _uiState.value.prefix ?: ""
        document.folioNum = _uiState.value.number ?: ""
        document.docDate = _uiState.value.documentDate ?: ""
        document.docDueDate = _uiState.value.dueDate ?: ""
        document.taxDate = _uiState.value.taxDate ?: ""
        document.indicator = _uiState.value.indicator ?: ""
        document.journalMemo = _uiState.value.journalMemo ?: ""
        // The repository receives the same document object that getCurrentDocument returned, with
        // its fields overwritten.
        repository.updateCurrentDocument(document)

        return true
    }

    companion object {
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository
        ): ViewModelProvider.AndroidViewModelFactory =
            object : ViewModelProvider.AndroidViewModelFactory(application) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // True when the requested class is this view model or one of its supertypes;
                    // any other class makes create throw.
                    if (modelClass.isAssignableFrom(ReceptionInvoiceViewModel::class.java))
                        return ReceptionInvoiceViewModel(application, repository) as T
                    throw IllegalArgumentException("Cannot create Instance for ReceptionInvoiceViewModel class")
                }
            }
    }
}
