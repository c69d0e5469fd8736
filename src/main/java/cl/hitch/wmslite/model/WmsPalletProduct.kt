package cl.hitch.wmslite.model

import java.util.UUID

// ─────────────────────────────────────────────────────────────────────────────
// LÍNEA DE PRODUCTO dentro del pallet
// ─────────────────────────────────────────────────────────────────────────────
data class WmsPalletProduct(
    val id          : String  = UUID.randomUUID().toString(),
    val itemCode    : String,
    val itemName    : String,
    var quantity    : Double,
    var lotOrSerial : String?
)
