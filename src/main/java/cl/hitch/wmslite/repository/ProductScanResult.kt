package cl.hitch.wmslite.repository

/**
 * Representa el resultado de procesar un código escaneado.
 */
data class ProductScanResult(
    val isValid: Boolean,
    val error: String
)
