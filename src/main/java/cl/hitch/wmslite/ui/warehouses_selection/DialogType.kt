/*
 * Declares an enum with two constants, ORIGIN and DESTINATION.
 */
package cl.hitch.wmslite.ui.warehouses_selection

enum class DialogType { ORIGIN, DESTINATION }
