package cl.hitch.wmslite.ui.product_batch_series

import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.model.Warehouse
import cl.hitch.wmslite.utils.SaveState

/** Estado de la UI: producto, guardado, ubicaciones disponibles y permisos por campo. */
data class ProductBatchSeriesViewState(
    val product: Product? = null,
    val saveState: SaveState = SaveState.Idle,
    val error: String? = null,
    /** Mensaje informativo. */
    val infoMessage: String? = null,
    /** Mensaje de error al intentar agregar fila. */
    val addRowError: String? = null,
    /** Define si el campo de ubicación es editable. */
    val canAssignLocation: Boolean = false,
    /** Define si el icono de búsqueda de ubicaciones es visible. */
    val canShowLocation: Boolean = false,
    val canEdit: Boolean = true,
    /** Falso en documentos de picking (picking_fr, picking_sr). */
    val showRead1: Boolean = true,
    /** Ubicaciones disponibles del producto. */
    val availableLocations: List<AvailableLocation> = emptyList(),
    /** Todos los almacenes. */
    val allWarehouses: List<Warehouse> = emptyList(),
)
