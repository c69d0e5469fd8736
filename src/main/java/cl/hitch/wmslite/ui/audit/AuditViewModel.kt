/*
 * Loads the stock audit from the repository once, when the view model is created, and publishes
 * the result through a Compose-observed AuditViewState. Each item's createDate text is parsed into
 * createDateParsed, and the sorted distinct warehouses become the filter choices. Filter calls
 * first store the warehouse or date criteria in the state and then rebuild items from the
 * unfiltered copy. Because of this, the criteria combine with each other but never narrow an
 * already filtered list. The companion factory builds the view model with a given repository.
 */
package cl.hitch.wmslite.ui.audit

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cl.hitch.wmslite.repository.WmsLiteRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class AuditViewModel(
    application: Application,
    private val repository: WmsLiteRepository
) : AndroidViewModel(application) {

    /**
     * Each change replaces the whole immutable state, which triggers recomposition; only this
     * class can assign it.
     */
    var uiState by mutableStateOf(AuditViewState())
        private set

    init {
        viewModelScope.launch { getAudit() }
    }

    private suspend fun getAudit() {
        // On failure, loading stops with the exception message as the error, and items stays null.
        val auditItems = try {
            repository.getStockAudit()
        } catch (e: Exception) {
            uiState = uiState.copy(isLoading = false, error = e.message)
            return
        }
        // A null or empty result shows a fixed no-movements message instead of an empty list.
        if (!auditItems.isNullOrEmpty()) {
            // Parsear fechas y llenar createDateParsed
            val formatter = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            auditItems.forEach { item ->
                try {
                    // A null createDate gives null, and text that does not parse is also caught as
                    // null; such items then pass any date filter.
                    item.createDateParsed = item.createDate?.let { formatter.parse(it) }
                } catch (e: Exception) {
                    item.createDateParsed = null
                }
            }

            // Extraer bodegas únicas
            val warehouses = auditItems.mapNotNull { it.warehouse }
                .distinct()
                .sorted()

            // Both lists get the same list, and later filtering always starts from originalItems.
            uiState = uiState.copy(
                items = auditItems,
                originalItems = auditItems,
                isLoading = false,
                error = null,
                availableWarehouses = warehouses
            )
        } else {
            uiState = uiState.copy(
                isLoading = false,
                error = "El articulo no tiene movimentos registrados"
            )
        }
    }

    fun applyWarehouseFilter(warehouse: String) {
        // The criteria must be stored before filterItems, because getFilteredItems reads them from
        // the current state.
        uiState = uiState.copy(selectedWarehouse = warehouse)
        filterItems()
    }

    fun applyDateFilter(startDate: Date, endDate: Date) {
        uiState = uiState.copy(
            startDate = startDate,
            endDate = endDate
        )
        filterItems()
    }

    fun clearFilters() {
        uiState = uiState.copy(
            selectedWarehouse = null,
            startDate = null,
            endDate = null
        )
        filterItems()
    }

    private fun filterItems() {
        val filtered = uiState.getFilteredItems()
        uiState = uiState.copy(items = filtered)
    }

    /**
     * Restores all defaults, including isLoading true, and clears the loaded lists without
     * starting a new load.
     */
    fun resetState() { uiState = AuditViewState() }

    companion object {
        fun provideFactory(application: Application, repository: WmsLiteRepository) =
            object : ViewModelProvider.AndroidViewModelFactory(application) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Rejects any requested class that AuditViewModel cannot be assigned to.
                    if (!modelClass.isAssignableFrom(AuditViewModel::class.java)) {
                        throw IllegalArgumentException("Cannot create Instance for AuditViewModel class")
                    }
                    return AuditViewModel(application, repository) as T
                }
            }
    }
}
