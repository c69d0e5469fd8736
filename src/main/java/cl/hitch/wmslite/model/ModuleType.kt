/*
 * Lists the app's modules; only some of them get a string code from moduleTypeCode, and the rest
 * map to an empty string.
 */
package cl.hitch.wmslite.model

enum class ModuleType {
  Reception,
  Reservation,
  Picking,
  PickingFirstRevision,
  PickingSecondRevision,
  PackingCreation,
  PackingList,
  ProductionReceipt,
  ProductionEmission,
  Transfer,
  TransferRequest,
  InventoryCount,
  Audit,
  Stock,
  InventoryIn,
  InventoryOut,
  Dispatch,
  PalletsSearch,
  PalletsCreation
}
