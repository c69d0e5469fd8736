/*
 * Keeps the documents screen state in a Compose state holder and changes it only through
 * setUiState, so each change replaces the whole DocumentsViewState and anything reading uiState
 * during composition is redrawn. At construction the type code is turned into a module type and
 * the state starts as loading. getDocuments then fetches the documents for that code and stores
 * either the list or an error message. addInventoryInOrOut builds a new document and passes it to
 * the repository to be added and then picked. The companion factory builds the view model with its
 * repository and type code.
 */
package cl.hitch.wmslite.ui.documents

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.ModuleType
import cl.hitch.wmslite.model.moduleTypeFromCode
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.utils.dateFormater
import java.util.Date
import java.util.UUID

class DocumentsViewModel(
    application: Application,
    private val repository: WmsLiteRepository,
    private val type: String
) : AndroidViewModel(application) {

    private val uiStateHolder = mutableStateOf(DocumentsViewState())

    private fun setUiState(newState: DocumentsViewState) {
        uiStateHolder.value = newState
    }

    val uiState: DocumentsViewState
        get() = uiStateHolder.value

    init {
        val moduleType = moduleTypeFromCode(type)
        setUiState(
            DocumentsViewState(
                isLoading = true,
                type = moduleType
            )
        )
    }

    /**
     * Only forwards to the repository; the screen state is not touched.
     */
    suspend fun pickDocument(document: DocumentItem) {
        repository.pickDocument(document)
    }

    fun onSearchQueryChanged(query: String) {
        // copy keeps loading, documents and error as they are, so only the query changes.
        setUiState(uiState.copy(searchQuery = query))
    }

    suspend fun addInventoryInOrOut(description: String) {
        val today = dateFormater(Date(), "-")!!
        // True only for InventoryIn; any other type, including a null type, gives the outbound
        // origin.
        val excludeDocument = uiState.type == ModuleType.InventoryIn
        val origin = if(excludeDocument) "entrada" else "salida"

        // Each new document gets a fresh random UUID; the description is the only value taken from
        // the caller.
        val document = DocumentItem(
            UUID.randomUUID().toString(),
            0,
            0,
            origin,
            "",
            "",
            today,
            "01",
            "01",
            0,
            0,
            "",
            description,
            "",
        )
        // The document is added before it is picked, and both calls receive the same object.
        repository.addInventoryInOut(document)
        repository.pickDocument(document)
    }

    suspend fun getDocuments() {
        try {
            // Loading is set before the suspend call so that the screen can show progress while it
            // runs.
            setUiState(uiState.copy(isLoading = true))
            val response = repository.getDocuments(type)
            // A null list and an empty list are treated alike: both clear the documents and set
            // the not-found message.
            if(!response.isNullOrEmpty()) {
                setUiState(uiState.copy(isLoading = false, documents = response, error = null))
            } else {
                setUiState(uiState.copy(isLoading = false, documents = null, error = "No se encontraron documentos pendientes" ))
            }
        } catch (exception: Exception) {
            // Any exception ends loading and clears the list, so an old list is not shown next to
            // the error.
            setUiState(
                uiState.copy(
                    isLoading = false,
                    documents = null,
                    error = "No lograron cargarse los documentos"
                )
            )
        }
    }

    /**
     * Returns loading, documents, error and query to their defaults.
     */
    fun resetState() {
        // Type is kept, so a later addInventoryInOrOut still files the document by module type.
        val newState = DocumentsViewState(type = uiState.type)
        setUiState(newState)
    }

    companion object {
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository,
            type: String
        ): ViewModelProvider.AndroidViewModelFactory =
            object : ViewModelProvider.AndroidViewModelFactory(application) {
                // The cast is unchecked because T is erased at runtime; the isAssignableFrom check
                // protects it.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // True for DocumentsViewModel or any supertype of it; any other class falls
                    // through to the exception.
                    if (modelClass.isAssignableFrom(DocumentsViewModel::class.java)) {
                        return DocumentsViewModel(
                            application = application,
                            repository = repository,
                            type = type
                        ) as T
                    }
                    throw IllegalArgumentException("Cannot create Instance for DocumentsViewModel class")
                }
            }
    }
}
