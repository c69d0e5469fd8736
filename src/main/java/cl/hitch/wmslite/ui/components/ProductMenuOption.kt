/*
 * Three product menu choices; ordinals run from 0 for BatchSeries to 2 for Remove.
 */
package cl.hitch.wmslite.ui.components

enum class ProductMenuOption {
    BatchSeries,
    Locations,
    Remove,
}
