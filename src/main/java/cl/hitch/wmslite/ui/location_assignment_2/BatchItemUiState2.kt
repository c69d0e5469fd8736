package cl.hitch.wmslite.ui.location_assignment_2

/**
 * Modelo de UI para capturar los datos de un ítem.
 */
data class BatchItemUiState2(
    val fromLocation: String = "",
    val toLocation: String = "",
    val quantityInput: String = ""
)
