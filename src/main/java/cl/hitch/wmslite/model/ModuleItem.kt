/*
 * Pairs a module type with a display label and an Int icon value.
 */
package cl.hitch.wmslite.model

class ModuleItem(
  val type: ModuleType,
  val label: String,
  val icon: Int
)
