/*
 * Fixed set of stock movement kinds, with ordinals in declaration order.
 */
package cl.hitch.wmslite.ui.components

enum class MovementType {
    ENTRY,
    EXIT,
    CONSUMPTION,
    FINISHED_PRODUCT_RECEPTION
}
