/*
 * Holds the unparsed text inputs for one batch: selected location and quantity, both empty by
 * default.
 */
package cl.hitch.wmslite.ui.location_assignment

data class BatchItemUiState(
    val selectedLocation: String = "",
    val quantityInput: String = ""
)
