/*
 * Backs the additional-information screen by loading the current document and its "InOutReason"
 * additional into Compose-observable state, letting the UI edit that value and writing it back as
 * a one-item list. Loading starts in init, and save reads the document that loading stored, so
 * save must not run before loading finishes.
 */
package cl.hitch.wmslite.ui.additionals

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cl.hitch.wmslite.model.Additional
import cl.hitch.wmslite.repository.WmsLiteRepository
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * ViewModel para la pantalla de Información adicional.
 */
class AdditionalsViewModel(
    application: Application,
    private val repository: WmsLiteRepository,
) : AndroidViewModel(application) {

    var uiState by mutableStateOf(AdditionalsViewState())
        private set

    companion object {
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository,
        ): ViewModelProvider.AndroidViewModelFactory =
            object : ViewModelProvider.AndroidViewModelFactory(application) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Only AdditionalsViewModel or one of its supertypes is accepted; any other
                    // requested class throws.
                    if (modelClass.isAssignableFrom(AdditionalsViewModel::class.java)) {
                        return AdditionalsViewModel(application, repository) as T
                    }
                    throw IllegalArgumentException("Cannot create Instance for AdditionalsViewModel class")
                }
            }
    }

    /**
     * Init block.
     */
    init {
        // Runs in viewModelScope, so loading is cancelled if the ViewModel is cleared; isLoading
        // stays true until it completes.
        viewModelScope.launch {
            getAdditionals()
        }
    }

    /**
     * Load the current document and its InOutReason additional.
     */
    suspend fun getAdditionals() {
        val doc = repository.getCurrentDocument()
        val additionalList = repository.getAdditionals(doc.id)
        val reason = if (!additionalList.isNullOrEmpty()) {
            // A null or empty list, or one with no "InOutReason" entry, yields "", which save then
            // treats as no reason chosen.
            additionalList.find { it.additionalName == "InOutReason" }?.additionalValue ?: ""
        } else {
            ""
        }
        
        uiState = uiState.copy(
            isLoading = false,
            document = doc,
            inOutReason = reason,
        )
    }

    /**
     * Change InOutReason value.
     */
    fun changeInOutReason(value: String) {
        uiState = uiState.copy(inOutReason = value)
    }

    /**
     * Save additional information.
     */
    suspend fun save(): Boolean {
        // Sets an error and returns false without calling the repository.
        if (uiState.inOutReason.isEmpty()) {
            uiState = uiState.copy(error = "Debes seleccionar el motivo de ajuste")
            return false
        }

        // Throws if getAdditionals has not yet stored a document.
        val document = uiState.document!!
        // Each save builds a fresh entry with a new random id rather than reusing a loaded one.
        val additionalList = listOf(
            Additional(
                UUID.randomUUID().toString(),
                document.id,
                "InOutReason",
                uiState.inOutReason,
            ),
        )
        repository.saveAdditionals(document.id, additionalList)
        return true
    }

    /**
     * Reset state.
     */
    fun resetState() {
        // Restores the defaults, including isLoading true, but does not reload.
        uiState = AdditionalsViewState()
    }
}
