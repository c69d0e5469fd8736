package cl.hitch.wmslite.ui.pallet_form

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cl.hitch.wmslite.model.PalletOperation
import cl.hitch.wmslite.model.WmsPallet
import cl.hitch.wmslite.model.WmsPalletProduct
import cl.hitch.wmslite.repository.ActiveScanner
import cl.hitch.wmslite.repository.ProductScanResult
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.components.IScannerViewModel
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Backs the pallet create and edit form: one PalletFormViewState in a StateFlow is edited by the
 * form fields, the product list and the scanners, then sent to the repository by createPallet or
 * updatePallet. A null palletId starts an empty pallet; otherwise the pallet is loaded once in
 * init.
 */
class PalletFormViewModel(
    application: Application,
    palletId: String?,
    private val repository: WmsLiteRepository
) : AndroidViewModel(application), IScannerViewModel {
    /**
     * Changed only through update, which applies its lambda atomically. isLoading keeps its state
     * default until the initial load or the empty-pallet setup finishes.
     */
    private val _uiState = MutableStateFlow(PalletFormViewState())
    val uiState: StateFlow<PalletFormViewState> = _uiState.asStateFlow()

    /**
     * Public and mutable, so the UI may write to it directly as setSearchQuery does; every value
     * goes through the pipeline built in init.
     */
    val searchQuery: MutableStateFlow<String> = MutableStateFlow("")

    /**
     * Keeps the latest search coroutine so a newer query can cancel it before starting its own.
     */
    private var searchJob: Job? = null

    init {
        if (palletId != null) {
            // The load runs asynchronously, so the form shows default state until it finishes.
            // initialContent gets the same loaded list, which generateOperations later diffs
            // against.
            viewModelScope.launch {
                try {
                    val loadedPallet = getPalletById(palletId)
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            location = loadedPallet.location,
                            warehouse = loadedPallet.warehouse,
                            content = loadedPallet.content,
                            pallet = loadedPallet,
                            initialContent = loadedPallet.content
                        )
                    }
                } catch (err: Exception) {
                    // On failure the existing fields stay as they are and only the error message
                    // is set.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = "Fallo la carga del pallet"
                        )
                    }
                }
            }
        } else {
            // New pallet: an empty WmsPallet is the base that createPallet copies the form fields
            // into.
            _uiState.update {
                it.copy(
                    isLoading = false,
                    pallet = WmsPallet()
                )
            }
        }
        // Waits for 500 ms without a new value, skips a value equal to the one before it, and
        // drops blank text. Typing "abc" quickly gives one search for "abc"; clearing the box
        // starts no search and leaves the old results in state.
        searchQuery
            .debounce(500)
            .distinctUntilChanged()
            .filter { query -> query.isNotBlank() }
            .onEach { searchProducts(it) }
            .launchIn(viewModelScope)
    }

    fun toggleActiveScanner(value: ActiveScanner?) {
        _uiState.update { it.copy(activeScanner = value) }
    }

    /**
     * Suspends, so the caller provides the coroutine. isLoading is raised before the fixed 500 ms
     * wait and the repository call, and it is cleared on both success and failure.
     */
    suspend fun createPallet() {
        _uiState.update {
            it.copy(
                isLoading = true,
                error = null
            )
        }
        delay(500) // Loading anti-bounce
        try {
            // The form's location, warehouse and content overwrite the pallet's values, and both
            // dates are set to the current time.
            val newPallet = uiState.value.pallet!!.copy(
                location = uiState.value.location,
                warehouse = uiState.value.warehouse,
                content = uiState.value.content,
                creationDate = Date(),
                updateDate = Date()
            )
            val updatedPallet = repository.createPallet(newPallet)
            _uiState.update {
                // When the repository returns null, the current content is kept and pallet is set
                // to that null. content and initialContent end up equal either way, so the next
                // diff starts empty.
                val savedContent = updatedPallet?.content ?: it.content
                it.copy(
                    isLoading = false,
                    error = null,
                    pallet = updatedPallet,
                    content = savedContent,
                    initialContent = savedContent
                )
            }
        } catch (err: Exception) {
            _uiState.update {
                it.copy(
                    isLoading = false,
                    error = "Fallo la creacion del nuevo pallet"
                )
            }
        }
    }

    /**
     * Sends only the differences between initialContent and content, not the whole pallet. It then
     * resets initialContent to the saved content, so the next call diffs from this point.
     */
    suspend fun updatePallet() {
        _uiState.update {
            it.copy(
                isLoading = true,
                error = null
            )
        }
        delay(500) // Loading anti-bounce
        try {
            val operations = generateOperations()
            val updatedPallet = repository.processPalletOperations(uiState.value.pallet!!.id, operations)
            _uiState.update {
                val savedContent = updatedPallet?.content ?: it.content
                it.copy(
                    isLoading = false,
                    error = null,
                    pallet = updatedPallet,
                    content = savedContent,
                    initialContent = savedContent
                )
            }
        } catch (err: Exception) {
            _uiState.update {
                it.copy(
                    isLoading = false,
                    error = "Fallo la actualizacion del pallet"
                )
            }
        }
    }

    /**
     * Matches the edited list against the loaded list by product id. Example: before has ids {1,2}
     * and after has {2,3}, with id 2's quantity changed from 5 to 7. The result is add(3),
     * remove(1), update_quantity(2), in that order. If two items share an id, the lookup maps keep
     * the last one.
     */
    private fun generateOperations(): List<PalletOperation> {
        val afterReceivers = uiState.value.content
        val beforeReceivers = uiState.value.initialContent
        val afterMap = afterReceivers.associateBy { r -> r.id }
        val beforeMap = beforeReceivers.associateBy { r -> r.id }
        val operations = mutableListOf<PalletOperation>()

        // Operacion para la creacion de nuevos registros
        for (afterReceiver in afterReceivers.filter { !beforeMap.keys.contains(it.id) }) {
            operations.add(PalletOperation("add", afterReceiver))
        }

        // Operacion para el eliminamiento de registros
        for (beforeReceiver in beforeReceivers.filter { !afterMap.keys.contains(it.id) }) {
            operations.add(PalletOperation("remove", beforeReceiver))
        }

        // Operacion para la actualizacion de registros
        for (afterReceiver in afterReceivers.filter { beforeMap.keys.contains(it.id) }) {
            val beforeReceiver = beforeMap[afterReceiver.id]
            if (beforeReceiver != null && (
                        beforeReceiver.quantity != afterReceiver.quantity ||
                        beforeReceiver.lotOrSerial != afterReceiver.lotOrSerial)
                ) {
                operations.add(PalletOperation("update_quantity", afterReceiver))
            }
        }

        return operations
    }

    /**
     * The non-null assertion turns a null repository result into an exception, which the catch in
     * init reports as a load failure.
     */
    private suspend fun getPalletById(id: String): WmsPallet {
        return repository.getPalletById(id)!!
    }

    /**
     * Cancelling the previous job first means only the newest query can write results. The
     * isActive check drops results that arrive after cancellation, and a null result leaves the
     * earlier results in place.
     */
    private fun searchProducts(value: String) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            val searchResults = repository.searchProducts(value)
            if (searchResults != null && isActive) {
                _uiState.update { it.copy(searchResults = searchResults) }
            }
        }
    }

    /**
     * Appends at the end, so the indexes used by removeProduct and updateProduct follow the
     * displayed order.
     */
    fun addProduct(product: WmsPalletProduct) {
        _uiState.update { it.copy(
            content = uiState.value.content + product
        ) }
    }

    /**
     * index is a position in content. A value outside 0 until size makes removeAt throw
     * IndexOutOfBoundsException.
     */
    fun removeProduct(index: Int) {
        _uiState.update {
            val updated = uiState.value.content.toMutableList().apply {
                removeAt(index)
            }
            it.copy(
                content = updated.toList()
            )
        }
    }

    /**
     * Replaces the item at the given position in place; the same index range as removeProduct
     * applies.
     */
    fun updateProduct(index: Int, updatedProduct: WmsPalletProduct) {
        _uiState.update {
            val updated = uiState.value.content.toMutableList().apply {
                this[index] = updatedProduct
            }
            it.copy(
                content = updated.toList()
            )
        }
    }

    fun setSearchQuery(query: String) {
        searchQuery.value = query
    }

    fun setWarehouse(value: String?) {
        _uiState.update { it.copy(warehouse = value) }
    }

    /**
     * Clearing the location also clears the warehouse, because processLocationScanCode derives the
     * warehouse from the location. A non-empty value leaves the warehouse unchanged.
     */
    fun setLocation(value: String?) {
        _uiState.update {
            if (value.isNullOrEmpty()) {
                it.copy(location = null, warehouse = null)
            } else {
                it.copy(location = value)
            }
        }
    }

    /**
     * Accepts one or more word characters, a hyphen, then anything. For example, "B01-A-03"
     * matches and sets warehouse "B01", the text before the first hyphen. Only an explicit false
     * from validateLocation rejects the code, so null passes, and validWarehouse is not consulted.
     * Exceptions become an invalid result that carries the message.
     */
    override suspend fun processLocationScanCode(
        code: String,
        validWarehouse: String?
    ): ProductScanResult {
        try {
            val locationPattern = Regex("\\w+-.+")
            if (!locationPattern.matches(code)) {
                return ProductScanResult(
                    isValid = false,
                    error = "La ubicacion no tiene un formato valido"
                )
            }
            val validLocation = repository.validateLocation(code)
            if (validLocation == false) {
                return ProductScanResult(
                    isValid = false,
                    error = "La ubicacion no se encuentra registrada en SAP"
                )
            }
            _uiState.update {
                it.copy(
                    location = code,
                    warehouse = code.split("-").first()
                )
            }
            return ProductScanResult(
                isValid = true,
                error = ""
            )
        } catch (err: Exception) {
            return ProductScanResult(
                isValid = false,
                error = "Ha fallado la lectura del codigo. Error: \"${err.message}\""
            )
        }
    }

    /**
     * Ignores validWarehouse and hands the code to getProduct.
     */
    override suspend fun processScanCode(
        code: String,
        validWarehouse: String?
    ): ProductScanResult {
        return getProduct(code)
    }

    /**
     * The location and warehouse arguments are not used; this behaves exactly like
     * processScanCode.
     */
    override suspend fun processScanCodeWithLocation(
        code: String,
        location: String,
        validWarehouse: String?
    ): ProductScanResult {
        return getProduct(code)
    }

    override suspend fun changeProductQuantity(quantity: Int): ProductScanResult {
        TODO("Not yet implemented")
    }

    override suspend fun addProductQuantity(): ProductScanResult {
        TODO("Not yet implemented")
    }

    /**
     * Passes 1 as the second search argument and takes the first result as a new line with
     * quantity 1.0 and an empty lotOrSerial. Scanning the same code twice adds two separate lines
     * instead of raising a quantity. A null or empty result leaves content unchanged.
     */
    suspend fun getProduct(code: String): ProductScanResult {
        val result = repository.searchProducts(code, 1)
        if (result != null && result.size > 0) {
            val productId = result.first().code
            val productName = result.first().name
            addProduct(
                WmsPalletProduct(
                    itemCode = productId,
                    itemName = productName,
                    quantity = 1.0,
                    lotOrSerial = ""
                )
            )
            return ProductScanResult(
                isValid = true,
                error = ""
            )
        }
        return ProductScanResult(
            isValid = false,
            error = "No se encontro un producto"
        )
    }

    /**
     * The factory supplies palletId and repository, which the default AndroidViewModelFactory
     * cannot pass to the constructor. A request for any unrelated class throws
     * IllegalArgumentException.
     */
    companion object {
        fun provideFactory(
            application: Application,
            palletId: String?,
            repository: WmsLiteRepository
        ): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    if (modelClass.isAssignableFrom(PalletFormViewModel::class.java)) {
                        return PalletFormViewModel(application, palletId, repository) as T
                    }
                    throw IllegalArgumentException("Cannot create Instance for PalletFormViewModel class")
                }
            }
        }
    }
}
