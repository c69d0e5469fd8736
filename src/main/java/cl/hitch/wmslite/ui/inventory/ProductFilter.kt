/*
 * Filter options; All is the default for both filter fields of InventoryViewState.
 */
package cl.hitch.wmslite.ui.inventory

enum class ProductFilter {
    All, WithBatchSeries, Completed, Pending
}
