/*
 * Converts module types to string codes and back. moduleTypeCode gives an empty string for a type
 * that has no code. moduleTypeFromCode returns null for any string it does not recognise.
 */
@file:JvmName("ModuleItemKt")

package cl.hitch.wmslite.model

/**
 * Twelve of the nineteen types have a code, and each of these round-trips through
 * moduleTypeFromCode: for example, Dispatch gives "despacho", which maps back to Dispatch.
 */
fun moduleTypeCode(type: ModuleType): String {
  return when (type) {
    ModuleType.Reception -> "recepcion"
    ModuleType.Reservation -> "reservacion"
    ModuleType.PickingFirstRevision -> "picking_fr"
    ModuleType.PickingSecondRevision -> "picking_sr"
    ModuleType.ProductionReceipt -> "produccion"
    ModuleType.ProductionEmission -> "picking_ot"
    // The underscores keep this code distinct from TransferRequest's "transferencia", because
    // moduleTypeFromCode matches codes exactly.
    ModuleType.Transfer -> "_transferencia_"
    ModuleType.TransferRequest -> "transferencia"
    ModuleType.InventoryCount -> "inventory"
    ModuleType.InventoryIn -> "entrada"
    ModuleType.InventoryOut -> "salida"
    ModuleType.Dispatch -> "despacho"
    else -> "" // Other module types have no code
  }
}

/**
 * Matching is exact and case-sensitive, so "" or "Inventory" yields null.
 */
fun moduleTypeFromCode(code: String): ModuleType? {
  return when (code) {
    "inventory" -> ModuleType.InventoryCount
    "transferencia" -> ModuleType.TransferRequest
    "entrada" -> ModuleType.InventoryIn
    "reservacion" -> ModuleType.Reservation
    "picking_fr" -> ModuleType.PickingFirstRevision
    "picking_ot" -> ModuleType.ProductionEmission
    "picking_sr" -> ModuleType.PickingSecondRevision
    "salida" -> ModuleType.InventoryOut
    "_transferencia_" -> ModuleType.Transfer
    "recepcion" -> ModuleType.Reception
    "despacho" -> ModuleType.Dispatch
    "produccion" -> ModuleType.ProductionReceipt
    else -> null
  }
}
