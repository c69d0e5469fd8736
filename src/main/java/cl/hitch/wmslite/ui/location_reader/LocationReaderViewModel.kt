/*
 * Builds the list of locations a user may pick for the current document, checks scanned codes, and
 * stores the chosen location either in the repository's temporary from/to slots or in the
 * document's additionals. The init block runs one of two preparation paths, chosen by mode. Each
 * path writes uiState once, either with the loaded locations or with an error state.
 * validateLocation or setLocationSelected must set locationSelected before setTempLocation or
 * assignTargetLocation run, because both read it with !!. assignLocations then applies the
 * temporary from/to values that earlier setTempLocation calls stored.
 */
package cl.hitch.wmslite.ui.location_reader

import android.app.Application

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import cl.hitch.wmslite.model.Additional
import cl.hitch.wmslite.model.Warehouse
import cl.hitch.wmslite.repository.WmsLiteRepository

import java.util.UUID

import kotlinx.coroutines.launch

/**
 * The constructor values stay fixed for the view model's life: an empty or "-" warehouse means no
 * default warehouse, and any mode other than "target" uses normal preparation.
 */
class LocationReaderViewModel(
    application: Application,
    private val repository: WmsLiteRepository,
    private val locationType: String,
    private val warehouse: String,
    private val mode: String
): AndroidViewModel(application) {

    companion object {
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository,
            locationType: String,
            warehouse: String,
            mode: String
        ): ViewModelProvider.AndroidViewModelFactory {
            // The factory captures the constructor arguments, so every instance it creates shares
            // the same repository, location type, warehouse and mode.
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // isAssignableFrom accepts requests for LocationReaderViewModel itself or any
                    // of its supertypes; any other class reaches the throw below.
                    if (modelClass.isAssignableFrom(LocationReaderViewModel::class.java)) {
                        @Suppress("UNCHECKED_CAST")
                        return LocationReaderViewModel(application, repository, locationType, warehouse, mode) as T
                    }
                    throw IllegalArgumentException("Cannot create Instance for LocationReaderViewModel class")
                }
            }
        }
    }

    /**
     * Compose observes this state, and the setter is private, so only this class replaces it;
     * every update uses copy, which keeps the fields not named.
     */
    var uiState by mutableStateOf(LocationReaderViewState())
        private set

    init {
        // Preparation runs in viewModelScope, so it is cancelled if the view model is cleared
        // before loading finishes.
        viewModelScope.launch {
            if(mode == "target") prepareTargetMode() else prepareNormalMode()
        }
    }

    /**
     * Picking documents take each product's own location, or its destination warehouse when that
     * is empty. Other documents first gather warehouse codes and then expand only the bin-managed
     * warehouses into their positions.
     */
    suspend fun prepareNormalMode() {
        try {
            // Lines with stockRead 0 are dropped here, but the picking branch below calls
            // getProducts again and uses the unfiltered list.
            val products = repository.getProducts()!!.filter { it.stockRead != 0 }
            val document = repository.getCurrentDocument()!!
            val warehouses = repository.getWarehouses()
            val plantCodes = mutableListOf<String>()
            val locations = mutableListOf<String>()

            //Buscamos los almacenes a partir de las diferentes líneas y con el stock
            if(document.type == "picking") repository.getProducts()!!.forEach { product ->
                locations.add(if(product.location.isNullOrEmpty()) product.warehouseDestination else product.location!!)
            } else {
                // With no default warehouse, codes come from the product lines; otherwise only the
                // given warehouse is used.
                if (warehouse.isEmpty() || warehouse == "-") {
                    //Si no existe almacén por defecto recuperamos los almacenes de las líneas
                    val warehouseMap = mutableMapOf<String, Int>()
                    products.forEach {
                        // Any locationType other than "TO" takes the origin warehouse.
                        if (locationType == "TO") {
                            //Si la ubicación es 'TO' recuperamos los destinos
                            warehouseMap[it.warehouseDestination] = 1
                        } else {
                            //Si la ubicación es 'FROM' recuperamos los orígenes
                            warehouseMap[it.warehouseOrigin] = 1
                        }
                    }
                    plantCodes.addAll(warehouseMap.keys)
                } else {
                    //En caso contrario solo usamos el warehouse por defecto
                    plantCodes.add(warehouse)
                }
            }

            if(document.type != "picking") {
                for (code in plantCodes) {
                    // Codes are matched without regard to case. A code with no matching warehouse
                    // makes !! throw, and the catch below turns that into the error state.
                    val plantWarehouse = warehouses.firstOrNull { it.code.lowercase() == code.lowercase() }!!
                    // Warehouses without bins add nothing, so the resulting list can be empty.
                    if (plantWarehouse.manageBin != 0) {
                        //Si el almacén maneja ubicaciones, recuperamos el listado de sus ubicaciones
                        val warehouseLocations = repository.getWarehouseLocations(plantWarehouse.code, null)!!
                        locations.addAll(warehouseLocations.map { it.position })
                    }
                }
            }

            // distinct keeps the first occurrence of each location, in insertion order.
            uiState = uiState.copy(
                isLoading = false,
                document = document,
                error = null,
                locationType = locationType,
                warehouse = warehouse,
                mode = mode,
                locations = locations.distinct().toList()
            )
        } catch (e: Exception) {
            // Every failure ends here, including the !! checks on products, document and
            // locations, and it leaves an empty list and no document.
            uiState = uiState.copy(
                isLoading = false,
                document = null,
                error = "Fallo la preparacion de las ubicaciones",
                locationType = locationType,
                locations = emptyList(),
                warehouse = warehouse,
                mode = mode
            )
        }
    }

    /**
     * A target warehouse is chosen first, then the locations are filled, a configured dispatch
     * location is applied, and finally any location already stored in the document's additionals
     * overrides the computed selection.
     */
    suspend fun prepareTargetMode(){
        try {
            val currentDocument = repository.getCurrentDocument()
            val config = repository.getConfig()
            val plantCodes = mutableListOf<String>()
            val locations = mutableListOf<String>()
            val warehouses = repository.getWarehouses()
            var selectedWarehouse: Warehouse? = null
            var selectedLocation = ""
            var message = ""
            var canConfirm = true

            // For picking with a configured dispatch warehouse, the constructor warehouse is never
            // tried, even when find returns null.
            if(currentDocument!!.type == "picking" && config.dispatchWarehouse.isNotEmpty()) {
                selectedWarehouse = warehouses.find { it.code.lowercase() == config.dispatchWarehouse.lowercase() }
            } else {
                if (warehouse.isNotEmpty() && warehouse != "-") {
                    selectedWarehouse =
                        warehouses.find { it.code.lowercase() == warehouse.lowercase() }
                }
            }

            // If no warehouse was resolved, every known warehouse is scanned.
            if(selectedWarehouse == null) {
                warehouses.forEach {
                    plantCodes.add(it.code)
                }
            }else{
                plantCodes.add(selectedWarehouse.code)
            }


            //Si el almacén tiene la ubicación de despacho fijada desde actualización de parámetros con precedencia de la particular
            //Se le asigna de manera automática
            if(currentDocument.type == "picking" && (config.dispatchLocation.isNotEmpty() ||
                (config.dispatchWarehouse.isNotEmpty() && selectedWarehouse != null && selectedWarehouse.manageBin == 0))
            ){
                // The configured dispatchLocation takes precedence. When it is empty, the
                // enclosing condition guarantees a non-null selected warehouse with manageBin 0,
                // so !! holds. Example: dispatchLocation "" and warehouse W1 without bins gives
                // the selected location "W1".
                selectedLocation = config.dispatchLocation.ifEmpty {
                    selectedWarehouse!!.code
                }
                locations.add(selectedLocation)
            }


            //Obtenemos los warehouse desde los que buscar loclizaciones
            //Si los códigos son multi-ubicación, buscamos por su ubicación, si no, por el código de la propia planta
            for (code in plantCodes) {
                // plantCodes come from the same warehouses list, so the lookup finds a match.
                val plantWarehouse =
                    warehouses.firstOrNull { it.code.lowercase() == code.lowercase() }!!
                if (plantWarehouse.manageBin == 0 && !locations.contains(plantWarehouse.code)) {
                    locations.add(plantWarehouse.code)
                } else {
                    val warehouseLocations = repository.getWarehouseLocations(code, null)!!
                    // The preselected location was added first, so it is filtered out here to keep
                    // a single entry at the head of the list.
                    locations.addAll((warehouseLocations.map { it.position }).filter { it != selectedLocation })
                }
            }

            //Con la ubicación de despacho fijada por configuración no se requiere confirmación
            if(currentDocument.type == "picking" && config.dispatchWarehouse.isNotEmpty() &&
                (config.dispatchLocation.isNotEmpty() || (selectedWarehouse != null && selectedWarehouse.manageBin == 0))
            ){
                // With the dispatch target fixed by configuration, the screen only continues and
                // does not confirm.
                canConfirm = false
                message = "Ubicacion de despacho fijada desde configuracion. Pulsa continuar para finalizar"
            }

            //Recuperamos las asiganciones de almacén y ubicación
            //En caso de existir los asignamos
            val documentAdditionals = (repository.getAdditionals(currentDocument.id) ?: listOf()).toMutableList()
            // These additional names match the ones assignTargetLocation writes, so an earlier
            // assignment for this document is restored here.
            val warehouseName =
                if (currentDocument.type == "picking") "dispatch-warehouse" else "document-warehouse"
            val locationName =
                if (currentDocument.type == "picking") "dispatch-location" else "document-location"
            val warehouseIndex = documentAdditionals.indexOfFirst { it.additionalName == warehouseName }
            val locationIndex = documentAdditionals.indexOfFirst { it.additionalName == locationName }
            // Only the code of this Warehouse reaches uiState; the other constructor arguments are
            // placeholders.
            if (warehouseIndex != -1) selectedWarehouse = Warehouse(
                documentAdditionals[warehouseIndex].additionalValue,
                "",
                0
            )
            if (locationIndex != -1) selectedLocation =
                documentAdditionals[locationIndex].additionalValue

            uiState = uiState.copy(
                isLoading = false,
                document = currentDocument,
                error = null,
                locationType = locationType,
                warehouse = selectedWarehouse?.code,
                mode = mode,
                locations = locations.distinct().toList(),
                locationSelected = if (selectedLocation.isNotEmpty()) selectedLocation else null,
                canConfirm = canConfirm,
                message = message
            )
        }catch (e: Exception){
            // This error state reports the constructor warehouse, not the resolved one.
            uiState = uiState.copy(
                isLoading = false,
                document = null,
                error = "Fallo la preparacion de las ubicaciones",
                locationType = locationType,
                locations = emptyList(),
                warehouse = warehouse,
                mode = mode
            )
        }
    }

    /**
     * Sets the selection directly, without the checks in validateLocation.
     */
    fun setLocationSelected(location: String?){
        uiState = uiState.copy(
            locationSelected = location
        )
    }

    /**
     * A code that matches the word-hyphen pattern is checked with the repository. Any other code
     * is accepted only in target mode, and only if it exactly equals a warehouse code; unlike the
     * preparation step, this comparison is case-sensitive.
     */
    suspend fun validateLocation(location: String){
        var newLocationSelected = uiState.locationSelected
        var message = uiState.message
        try {
            //Si el patrón no se cumple solo se acepta un código de almacén en modo destino
            if (!Regex("\\w+-.+").matches(location)) {
                if(uiState.mode == "target") {
                    val warehouses = repository.getWarehouses()
                    val selectedWarehouse = warehouses.find { it.code == location }
                    if(selectedWarehouse != null) {
                        newLocationSelected = selectedWarehouse.code
                        message = "Pulsa continuar en la barra inferior para confirmar la ubicacion"
                    }else{
                        newLocationSelected = null
                        message = "La ubicacion no tiene un formato valido"
                    }
                }else {
                    newLocationSelected = null
                    message = "La ubicacion no tiene un formato valido"
                }
            }else {
                val isValidLocation = repository.validateLocation(location)
                // Only a false result rejects the location; any other result accepts it.
                if (isValidLocation == false) {
                    newLocationSelected = null
                    message = "La ubicacion no se encuentra registrada en SAP"
                } else {
                    newLocationSelected = location
                    message = "Pulsa continuar en la barra inferior para confirmar la ubicacion"
                }
            }
        }catch (e: Exception){
            // A failure clears the selection and puts the exception text in the message.
            newLocationSelected = null
            message = "Ha fallado la lectura del codigo. Error: \"${e.message}\""
        }
        // The selection and the message are always written together, so they stay consistent.
        uiState = uiState.copy(
            locationSelected = newLocationSelected,
            message = message
        )
    }

    fun setMessage(value: String){
        uiState = uiState.copy(
            message = value
        )
    }

    fun toggleManualRead(value:Boolean){
        uiState = uiState.copy(
            isManualRead = value
        )
    }

    fun toggleReset(value: Boolean){
        uiState = uiState.copy(
            isReset = value
        )
    }

    fun resetState(){
        // This drops everything, including the loaded locations and document, back to the
        // defaults.
        uiState = LocationReaderViewState()
    }

    /**
     * A missing selection makes !! throw, and nothing here catches it. Any locationType other than
     * "FROM" or "TO" stores nothing.
     */
    fun setTempLocation(){
        if(locationType == "FROM"){
            repository.setTempLocationFrom(uiState.locationSelected!!)
        }else if(locationType == "TO"){
            repository.setTempLocationTo(uiState.locationSelected!!)
        }
    }

    /**
     * The warehouse is the text before the first hyphen: "W01-A-1" stores warehouse "W01" and
     * location "W01-A-1". Existing additionals are updated in place, missing ones get a new random
     * id, and the whole list is saved at once.
     */
    suspend fun assignTargetLocation(): Boolean{
        try {
            val locationSelected = uiState.locationSelected!!
            val location = if(locationSelected.contains("-")) locationSelected.split("-").first() else locationSelected
            val documentAdditionals = (repository.getAdditionals(uiState.document!!.id) ?: listOf()).toMutableList()
            val warehouseName = if(uiState.document!!.type == "picking") "dispatch-warehouse" else "document-warehouse"
            val locationName = if(uiState.document!!.type == "picking") "dispatch-location" else "document-location"

            val warehouseIndex = documentAdditionals.indexOfFirst { it.additionalName == warehouseName }
            val locationIndex = documentAdditionals.indexOfFirst { it.additionalName == locationName }
            if(warehouseIndex != -1) documentAdditionals[warehouseIndex].additionalValue = location
            else{
                documentAdditionals.add(
                    Additional(
                        UUID.randomUUID().toString(),
                        uiState.document!!.id,
                        warehouseName,
                        location
                    )
                )
            }

            // A plain warehouse code such as "W01" leaves any stored location additional
            // unchanged.
            if(locationSelected.contains("-")){
                if(locationIndex != -1) documentAdditionals[locationIndex].additionalValue = locationSelected
                else{
                    documentAdditionals.add(
                        Additional(
                            UUID.randomUUID().toString(),
                            uiState.document!!.id,
                            locationName,
                            locationSelected
                        )
                    )
                }
            }

            repository.saveAdditionals(
                uiState.document!!.id,
                documentAdditionals.toList()
            )

            return true
        }catch (e: Exception){
            // Any failure, including a missing selection or document, sets error and returns
            // false.
            uiState = uiState.copy(
                error = "No logro guardarse la ubicacion de despacho. Error: ${e.message}"
            )
            return false
        }
    }

    suspend fun assignLocations(): Boolean{
        try {
            // Each product of the last transfer read gets the stored from/to locations, with the
            // warehouse taken as the text before the first hyphen. Example: from "W01-A1" yields
            // warehouse "W01".
            for (product in repository.getTransferLastRead()!!){
                // The temporary locations are read again on every iteration, and a null value
                // throws.
                val from = repository.getTempLocationFrom()!!
                val to = repository.getTempLocationTo()!!
                repository.assignProductLocationsAndWarehouse(
                    product,
                    from.split("-")[0], from,
                    to.split("-")[0], to
                )
            }
            return true
        }catch (e: Exception){
            // The loop stops at the first failure, and uiState is left unchanged.
            return false
        }
    }
}
