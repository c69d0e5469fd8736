/*
 * Holds the pallet-query screen state in one StateFlow and updates it as scans and status changes
 * run. A scan enters through processScanCode, which calls findPallet. findPallet clears the
 * previous pallet, asks the repository, and stores the pallet with its content list.
 * changePalletStatus then works on that stored pallet, so it must run only after a successful
 * lookup. Each suspend call sets isLoading first and clears it when done, and resetState returns
 * every field to its empty value.
 */
package cl.hitch.wmslite.ui.pallet_query

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cl.hitch.wmslite.repository.ActiveScanner
import cl.hitch.wmslite.repository.ProductScanResult
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.components.IScannerViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class PalletQueryViewModel(
    application: Application,
    private val repository: WmsLiteRepository
) : AndroidViewModel(application), IScannerViewModel {

    companion object {
        /**
         * Builds the factory the screen passes to ViewModelProvider, since this class needs a
         * repository argument that the default factory cannot supply.
         */
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository
        ): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    if (modelClass.isAssignableFrom(PalletQueryViewModel::class.java)) {
                        return PalletQueryViewModel(application, repository) as T
                    }
                    throw IllegalArgumentException("Cannot create Instance for PalletQueryViewModel class")
                }
            }
        }
    }

    /**
     * Private mutable source; callers see only the read-only uiState view, so every change goes
     * through this class's methods.
     */
    private val _uiState = MutableStateFlow(PalletQueryViewState())
    val uiState: StateFlow<PalletQueryViewState> = _uiState.asStateFlow()

    fun toggleActiveScanner(value: ActiveScanner?) {
        _uiState.update { it.copy(activeScanner = value) }
    }

    /**
     * Requires foundPallet to be non-null, because the pallet id is read from it. On success only
     * the local copy's status is replaced, with no new search. On any exception the error text is
     * set and the pallet stays as it was.
     */
    suspend fun changePalletStatus(newStatus: String) {
        _uiState.update { it.copy(
            isLoading = true,
            error = null
        ) }

        delay(500)

        try {
            repository.changePalletStatus(
                uiState.value.foundPallet!!.id,
                newStatus
            )
            _uiState.update { it.copy(
                isLoading = false,
                error = null,
                foundPallet = uiState.value.foundPallet!!.copy(status = newStatus)
            ) }
        } catch (e: Exception) {
            _uiState.update { it.copy(
                isLoading = false,
                error = "Fallo la actualizacion del estado"
            ) }
        }
    }

    /**
     * The warehouse argument is ignored, and the scanned code is used as the pallet query.
     */
    override suspend fun processScanCode(code: String, validWarehouse: String?): ProductScanResult {
        return findPallet(code)
    }

    override suspend fun processLocationScanCode(code: String, validWarehouse: String?): ProductScanResult {
        return ProductScanResult(false, "")
    }

    override suspend fun processScanCodeWithLocation(code: String, location: String, validWarehouse: String?): ProductScanResult {
        return ProductScanResult(false, "")
    }

    suspend fun findPallet(query: String): ProductScanResult {
        _uiState.update { it.copy(
            isLoading = true,
            error = null,
            foundPallet = null
        )}

        delay(500)
        val searchResult = repository.searchPallet(query)
        // A missing result or missing pallet gives null. A null content list becomes an empty
        // list, so a found pallet always carries a list.
        val foundPallet = searchResult?.pallet?.copy(
            content = searchResult.content ?: listOf()
        )

        _uiState.update {
            it.copy(
                isLoading = false,
                foundPallet = foundPallet,
            )
        }

        // The success flag follows whether a pallet was found. The not-found text is returned to
        // the caller rather than stored in error.
        return  ProductScanResult(foundPallet != null, (if (foundPallet == null) "No se ha encontrado un pallet" else ""))
    }

    fun resetState() {
        _uiState.update {
            it.copy(
                isLoading = false,
                error = null,
                foundPallet = null,
                activeScanner = null
            )
        }
    }

    override suspend fun changeProductQuantity(quantity: Int): ProductScanResult {
        TODO("Not yet implemented")
    }

    override suspend fun addProductQuantity(): ProductScanResult {
        TODO("Not yet implemented")
    }
}
