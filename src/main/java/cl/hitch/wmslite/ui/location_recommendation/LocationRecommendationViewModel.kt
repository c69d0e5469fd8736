/*
 * Loads location recommendations for one item, an optional batch or serial, and a warehouse, and
 * publishes them as a state flow. Construction starts the load at once, so observers see the
 * default loading state first, then, after a 1.5 second pause, four recommendations with loading
 * cleared. The companion factory builds it with these constructor arguments.
 */
package cl.hitch.wmslite.ui.location_recommendation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cl.hitch.wmslite.model.LocationRecommendation
import cl.hitch.wmslite.repository.WmsLiteRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel para la pantalla de recomendaciones de ubicación.
 */
class LocationRecommendationViewModel(
    application: Application,
    val repository: WmsLiteRepository,
    private val itemCode: String, // Código del ítem a buscar
    private val batchSerie: String?, // Lote o Serie (nullable)
    private val warehouse: String // Almacén de origen
) : AndroidViewModel(application) {

    /**
     * Only this class writes the mutable flow; since the default state already has isLoading true,
     * the screen shows loading before the coroutine runs.
     */
    private val _uiState = MutableStateFlow(LocationRecommendationViewState())
    val uiState: StateFlow<LocationRecommendationViewState> = _uiState.asStateFlow()

    init {
        // Inicia la carga de recomendaciones al instanciar
        fetchRecommendations()
    }

    /**
     * Obtiene la lista de recomendaciones de ubicación para el ítem/lote/almacén.
     */
    private fun fetchRecommendations() {
        // The coroutine belongs to viewModelScope, so clearing the ViewModel during the pause
        // cancels it and the list is never published.
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            // Simulación de delay
            delay(1500)

            // Every entry is built from the constructor arguments, so a null batchSerie appears in
            // all four.
            val mockRecommendations = listOf(
                LocationRecommendation(itemCode, batchSerie, warehouse, "A-01-01", 100),
                LocationRecommendation(itemCode, batchSerie, warehouse, "A-01-02", 85),
                LocationRecommendation(itemCode, batchSerie, warehouse, "B-03-05", 50),
                LocationRecommendation(itemCode, batchSerie, warehouse, null, 200) // Sin ubicación
            )

            // Loading is cleared and the list is set in one copy, so the UI never sees loading off
            // with the list still empty.
            _uiState.update {
                it.copy(
                    isLoading = false,
                    recommendations = mockRecommendations
                )
            }
        }
    }

    companion object {
        /**
         * Proporciona una Factory para instanciar el ViewModel con argumentos personalizados.
         */
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository,
            itemCode: String,
            batchSerie: String?,
            warehouse: String
        ): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // This accepts this class or any supertype of it, such as ViewModel, which is
                    // what makes the unchecked cast to T hold.
                    if (modelClass.isAssignableFrom(LocationRecommendationViewModel::class.java)) {
                        @Suppress("UNCHECKED_CAST")
                        return LocationRecommendationViewModel(
                            application = application,
                            repository = repository,
                            itemCode = itemCode,
                            batchSerie = batchSerie,
                            warehouse = warehouse
                        ) as T
                    }
                    // Any other requested class fails here instead of being built.
                    throw IllegalArgumentException("Cannot create Instance for LocationRecommendationViewModel class")
                }
            }
        }
    }
}
