package cl.hitch.wmslite.model

import java.util.Date
import java.util.UUID

// ─────────────────────────────────────────────────────────────────────────────
// PALLET
// Un pallet contiene una lista de líneas de producto.
// ─────────────────────────────────────────────────────────────────────────────
data class WmsPallet(
    val id           : String  = UUID.randomUUID().toString(),
    val palletCode   : String? = null,
    var location     : String? = null,   // ubicación en almacén
    var warehouse    : String? = null,
    var status       : String? = null,   // clave interna, ver palletStatusLabel
    val content      : List<WmsPalletProduct> = emptyList(), // líneas de producto
    val creationDate : Date?   = null,
    val updateDate   : Date?   = null
)

// Convierte la clave interna de estado en su etiqueta en español; "" si no se reconoce
fun palletStatusLabel(status: String): String {
    /**
     * Keys match exactly and case-sensitively, so "Empty" or " empty" yields "". WmsPallet.status
     * is nullable but this takes String, so callers must resolve null before calling.
     */
    return when (status) {
        "empty"      -> "Vacio"
        "in_use"     -> "En Uso"
        "damaged"    -> "Dañado"
        "in_repair"  -> "En Reparacion"
        "quarantine" -> "En Cuarentena"
        "blocked"    -> "Bloqueado"
        else         -> ""
    }
}
