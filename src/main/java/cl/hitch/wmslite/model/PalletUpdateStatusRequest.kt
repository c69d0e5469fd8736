package cl.hitch.wmslite.model

// Modelo para el DTO de actualización de estado del palet.
data class PalletUpdateStatusRequest(
    val newStatus: String
)
