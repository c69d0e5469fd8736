/*
 * Loads the alternative items for one item code into Compose state and, on select, replaces every
 * product line with that code by one product built from the chosen alternative. The init coroutine
 * fills the state, setSelected records a choice, and select reads it, sets an error if there is
 * none, or else launches the replacement and clears the state. The factory supplies the item code
 * at construction.
 */
package cl.hitch.wmslite.ui.alternatives

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cl.hitch.wmslite.model.AlternativeItem
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.repository.WmsLiteRepository
import kotlinx.coroutines.launch

class AlternativesViewModel(
    application: Application,
    private val repository: WmsLiteRepository,
    private val itemCode: String
): AndroidViewModel(application) {

    /**
     * Compose state, so composables reading uiState recompose whenever a new copy is assigned.
     */
    private val _uiState = mutableStateOf(AlternativesViewState())

    val uiState: AlternativesViewState
        get() = _uiState.value

    init {
        viewModelScope.launch {
            val data = repository.getAlternativeItems(itemCode)

            // isLoading turns false only here, and itemCode is kept in state because select reads
            // it from there.
            _uiState.value = _uiState.value.copy(isLoading = false, alternatives = data, itemCode = itemCode)
        }
    }

    /**
     * Returns false after setting an error when nothing is selected; otherwise returns true as
     * soon as the repository work is launched, without waiting for it.
     */
    suspend fun select(): Boolean {
        val selected = uiState.selected
        val itemCode = uiState.itemCode
        if (selected == null) {
            _uiState.value = _uiState.value.copy(error = "Debes seleccionar un producto")

            return false
        }

        viewModelScope.launch {
            val products = repository.getProducts()

            // Borrar primero todas las líneas del mismo producto existentes
            products!!.forEach { item ->
                if (item.itemCode == itemCode) {
                    repository.removeProductInDocumentById(item.id)
                }
            }

            // Recuperar productos ya sin el
            val newList = products.filter { it.itemCode != itemCode }.toMutableList()

            // Obtener el que sacaremos del manage
            val itemFromManage: Product? = products.find { it.itemCode == itemCode }

            // El nuevo producto basado en los campos modificables del manage y los campos originales del producto
            val newProduct = itemFromManage!!.copy(
                itemCode = selected!!.itemCode,
                sku = selected!!.sku,
                name = selected!!.name,
                manageBatch = if (selected!!.manageBatch == "Y") 1 else 0,
                manageSerie = if (selected!!.manageSerie == "Y") 1 else 0,
                type = "TO"
            )
            newList.add(newProduct)

            // Y se inserta como nuevo
            repository.addProduct(newProduct)
        }

        // Runs right after the launch, so the state goes back to loading with no selection while
        // the coroutine keeps its own captured selected and itemCode values.
        resetState()

        return true
    }

    fun setSelected(item: AlternativeItem) {
        _uiState.value = _uiState.value.copy(selected = item)
    }

    fun resetState() {
        _uiState.value = AlternativesViewState()
    }

    companion object {

        /**
         * Each created view model captures these three arguments and loads alternatives for that
         * item code.
         */
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository,
            itemCode: String
        ): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(application) {

                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Refuses any class the view model can't be assigned to, so the unchecked cast
                    // below only meets compatible types.
                    if (!modelClass.isAssignableFrom(AlternativesViewModel::class.java)) {
                        throw IllegalArgumentException(
                            "Cannot create Instance for AlternativesViewModel class"
                        )
                    }
                    return AlternativesViewModel(application, repository, itemCode) as T
                }

            }
        }
    }
}
