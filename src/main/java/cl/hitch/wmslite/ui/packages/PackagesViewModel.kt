/*
 * Keeps the package-dispatch screen state in a Compose MutableState and replaces it with a
 * modified copy on every change, so reads of uiState see each update. Scanned codes are looked up
 * through the repository and stored in a map keyed by code. preDispatchPackages moves to the
 * finish step only when at least one package is loaded. dispatchPackages then requires a transport
 * name, sends the codes to the repository and clears the map. The error field carries both failure
 * messages and the success message.
 */
package cl.hitch.wmslite.ui.packages

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cl.hitch.wmslite.repository.ActiveScanner
import cl.hitch.wmslite.repository.ProductScanResult
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.components.IScannerViewModel
import kotlinx.coroutines.delay

class PackagesViewModel(application: Application, private val repository: WmsLiteRepository):
    AndroidViewModel(application), IScannerViewModel {
    companion object {
        /**
         * Returns a factory that builds only PackagesViewModel with the given repository; any
         * requested class that PackagesViewModel cannot be assigned to throws
         * IllegalArgumentException.
         */
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository
        ): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    if (!modelClass.isAssignableFrom(PackagesViewModel::class.java)) {
                        throw IllegalArgumentException("Cannot create Instance for PackagesViewModel class")
                    }

                    // The cast holds because the check above guarantees T is PackagesViewModel or
                    // one of its supertypes.
                    @Suppress("UNCHECKED_CAST")
                    return PackagesViewModel(application, repository) as T
                }
            }
        }
    }


    /**
     * Every setter assigns a whole new state built with copy, so Compose observes the change
     * through this single holder.
     */
    private var uiStateHolder: MutableState<PackagesViewState> = mutableStateOf(PackagesViewState())
    private fun setUiState(state: PackagesViewState) {
        uiStateHolder.value = state
    }
    val uiState: PackagesViewState
        get() = uiStateHolder.value

    fun toggleManualRead(value: Boolean){
        setUiState(
            uiStateHolder.value.copy(
                isManual = value
            )
        )
    }

    /**
     * Discards everything, including scanned packages and the transport name.
     */
    fun resetState(){
        uiStateHolder.value = PackagesViewState()
    }

    fun setTransportName(name: String){
        setUiState(
            uiStateHolder.value.copy(
                transportName = name
            )
        )
    }

    /**
     * Returns to the scanning step but keeps scanned packages; the empty name it leaves is
     * rejected by dispatchPackages just like null.
     */
    fun cancelDispatch(){
        setUiState(
            uiStateHolder.value.copy(
                isFinish = false,
                transportName = ""
            )
        )
    }

    fun toggleActiveScanner(value: ActiveScanner?){
        setUiState(
            uiStateHolder.value.copy(
                activeScanner = value
            )
        )
    }

    suspend fun preDispatchPackages(){
        setUiState(
            uiStateHolder.value.copy(
                error = null
            )
        )

        // State is read only after this suspension, so scans that land during the wait are counted
        // in the check below.
        delay(1000)

        // Only the scanned codes (the map keys) matter here; an empty map sets the error and
        // leaves isFinish unchanged.
        val findLoadedPackages = uiStateHolder.value.packages.keys.toList()

        if(findLoadedPackages.isEmpty()){
            setUiState(
                uiStateHolder.value.copy(
                    error = "Debes ingresar al menos un bulto",
                )
            )
            return
        }

        setUiState(
            uiStateHolder.value.copy(
                isFinish = true
            )
        )
    }

    /**
     * Sets isLoading first; each exit path below, including validation failure and exceptions,
     * sets it back to false.
     */
    suspend fun dispatchPackages(){
        setUiState(
            uiStateHolder.value.copy(
                isLoading = true,
                error = null
            )
        )
        delay(1000)

        try {
            val findLoadedPackages = uiStateHolder.value.packages.keys.toList()

            if(uiStateHolder.value.transportName.isNullOrEmpty()) {
                setUiState(
                    uiStateHolder.value.copy(
                        isLoading = false,
                        error = "Debes ingresar el nombre del chofer",
                    )
                )
                return
            }

            // The not-null assertion cannot fail because the check just above returned on null or
            // empty with no suspension in between.
            repository.dispatchPackages(findLoadedPackages, uiStateHolder.value.transportName!!)

            // Success is reported through the error field; clearing packages and isFinish sends
            // the screen back to an empty scanning step.
            setUiState(
                uiStateHolder.value.copy(
                    isLoading = false,
                    error = "Despacho finalizado!",
                    packages = mapOf(),
                    isFinish = false
                )
            )
        }catch (e: Exception){
            // Any repository exception keeps the scanned packages and isFinish as they were, so
            // the dispatch can be sent again.
            setUiState(
                uiStateHolder.value.copy(
                    isLoading = false,
                    error = "Fallo el envio del despacho. Error: ${e.message}"
                )
            )
        }
    }

    /**
     * Rescanning a code overwrites its entry with the fresh lookup rather than adding a duplicate;
     * a null lookup or an exception becomes a failed result instead of propagating.
     */
    override suspend fun processScanCode(code: String, validWarehouse: String?): ProductScanResult {
        try {
            val packageFound = repository.getPackageInformation(code)

            if(packageFound != null){
                val newPackages = uiStateHolder.value.packages.toMutableMap()
                newPackages[code] = packageFound
                setUiState(
                    uiStateHolder.value.copy(
                        packages = newPackages.toMap()
                    )
                )
                return ProductScanResult(true, "")
            }
            return ProductScanResult(false, "No se encontro el paquete")
        }catch (e: Exception){
            return ProductScanResult(false, "Ha fallado la lectura del codigo. Error: \"${e.message}\"")
        }
    }

    /**
     * Both location handlers report success without reading their arguments or changing state.
     */
    override suspend fun processScanCodeWithLocation(code: String, location: String, validWarehouse: String?): ProductScanResult {
        return ProductScanResult(true, "")
    }

    override suspend fun processLocationScanCode(code: String, validWarehouse: String?): ProductScanResult {
        return ProductScanResult(true, "")
    }

    override suspend fun changeProductQuantity(quantity: Int): ProductScanResult {
        TODO("Not yet implemented")
    }

    override suspend fun addProductQuantity(): ProductScanResult {
        TODO("Not yet implemented")
    }
}
