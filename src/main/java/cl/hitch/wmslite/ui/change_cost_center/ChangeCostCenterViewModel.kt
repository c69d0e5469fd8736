/*
 * Keeps the change-cost-center screen state in a Compose state holder and loads it once, when the
 * view model is created. The init coroutine waits for the current document, then the cost centers,
 * and stores both while clearing loading, error and selection. setCostCenterSelected and setError
 * copy the current state with one field changed, and resetState goes back to the defaults. The
 * companion factory passes in the application and the repository, because the constructor needs
 * more than the application.
 */
package cl.hitch.wmslite.ui.change_cost_center

import android.app.Application

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import cl.hitch.wmslite.repository.WmsLiteRepository

import kotlinx.coroutines.launch

class ChangeCostCenterViewModel(
    application: Application,
    private val repository: WmsLiteRepository
) : AndroidViewModel(application) {

    /**
     * Backed by Compose state, so composables that read getUiState recompose when the value is
     * replaced.
     */
    private val uiStateHolder = mutableStateOf(ChangeCostCenterViewState())

    init {
        viewModelScope.launch {
            val document = repository.getCurrentDocument()
            val costCenters = repository.getCostCenters()
            // Copies the state as it is when loading finishes, so a selection or error set during
            // loading is replaced with null.
            setUiState(
                getUiState().copy(
                    isLoading = false,
                    document = document,
                    error = null,
                    costCenters = costCenters,
                    costCenterSelected = null
                )
            )
        }
    }

    private fun setUiState(newUiState: ChangeCostCenterViewState) {
        this.uiStateHolder.value = newUiState
    }

    fun getUiState(): ChangeCostCenterViewState = uiStateHolder.value

    fun setCostCenterSelected(costCenterSelected: String?) {
        setUiState(getUiState().copy(costCenterSelected = costCenterSelected))
    }

    /**
     * Restores the defaults, including isLoading set to true, but does not query the repository
     * again.
     */
    fun resetState() {
        setUiState(ChangeCostCenterViewState())
    }

    fun setError(error: String) {
        setUiState(
            getUiState().copy(
                error = error
            )
        )
    }

    companion object {
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository
        ): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    if (modelClass.isAssignableFrom(ChangeCostCenterViewModel::class.java)) {
                        @Suppress("UNCHECKED_CAST")
                        return ChangeCostCenterViewModel(
                            application,
                            repository
                        ) as T
                    }
                    throw IllegalArgumentException("Cannot create Instance for ChangeCostCenterViewModel class")
                }
            }
        }
    }
}
