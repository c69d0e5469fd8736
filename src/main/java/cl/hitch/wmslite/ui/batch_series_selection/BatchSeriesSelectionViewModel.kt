/*
 * Loads the batch or serial numbers available for one item in one warehouse and exposes them, less
 * any quantities already chosen, as a StateFlow of BatchSeriesSelectionViewState. Loading starts
 * from init in viewModelScope. The state goes to isLoading true, then back to false together with
 * the recommendation list. A failed repository call ends with an empty list, not an error state.
 * The companion factory passes the constructor arguments to the ViewModel provider.
 */
package cl.hitch.wmslite.ui.batch_series_selection

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cl.hitch.wmslite.repository.WmsLiteRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BatchSeriesSelectionViewModel(
    application: Application,
    private val repository: WmsLiteRepository,
    private val itemCode: String,
    private val batchOrSerie: String,
    private val warehouse: String,
    private val selectedBatchSeries: Map<String, Int>
) : AndroidViewModel(application) {

    /**
     * Only fetchRecommendations writes this; observers get the read-only uiState.
     */
    private val _uiState = MutableStateFlow(
        BatchSeriesSelectionViewState()
    )
    val uiState = _uiState.asStateFlow()

    init {
        fetchRecommendations()
    }

    /**
     * Called only from init, so each instance loads once and does not retry.
     */
    private fun fetchRecommendations() {
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isLoading = true,
                )
            }
            // Any exception from the repository becomes an empty list, so the screen shows no
            // recommendations instead of failing.
            val result = try {
                repository.getBatchSeries(
                    itemCode = itemCode,
                    whsCode = warehouse,
                    type = batchOrSerie,
                )
            } catch (e: Exception) {
                listOf()
            }
            // Keys of selectedBatchSeries match number, e.g. quantity 10 with 4 selected becomes
            // 6, with 10 selected becomes 0 and is dropped, and unselected numbers keep their full
            // quantity.
            if(selectedBatchSeries.isNotEmpty() && result.isNotEmpty()) {
                // Subtract the quantities already selected and drop exhausted entries
                val recommendations = result.map { r ->
                    r.copy(
                        quantity = r.quantity - selectedBatchSeries.getOrDefault(r.number, 0)
                    )
                }.filter { it.quantity > 0 }
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        recommendations = recommendations,
                    )
                }
            } else {
                // With nothing selected or nothing returned, the repository list is shown as is.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        recommendations = result,
                    )
                }
            }
        }
    }

    companion object {
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository,
            itemCode: String,
            batchOrSerie: String,
            warehouse: String,
            selectedBatchSeries: Map<String, Int>
        ): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Accepts this class or a supertype of it; any other class reaches the
                    // exception below.
                    if(modelClass.isAssignableFrom(BatchSeriesSelectionViewModel::class.java)) {
                        @Suppress("UNCHECKED_CAST")
                        return BatchSeriesSelectionViewModel(
                            application = application,
                            repository = repository,
                            itemCode = itemCode,
                            batchOrSerie = batchOrSerie,
                            warehouse = warehouse,
                            selectedBatchSeries = selectedBatchSeries,
                        ) as T
                    }
                    throw IllegalArgumentException("Cannot create Instance for BatchSerialRecommendationViewModel class")
                }
            }
        }
    }
}
