/*
 * Holds the audit screen state: the shown items, the private unfiltered list, the loading and
 * error status, the warehouse choices and the active filter criteria. getFilteredItems derives the
 * shown list from these fields.
 */
package cl.hitch.wmslite.ui.audit

import cl.hitch.wmslite.model.AuditItem
import java.util.Calendar
import java.util.Date

data class AuditViewState(
    val items: List<AuditItem>? = null,
    private val originalItems: List<AuditItem> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null,
    val availableWarehouses: List<String> = emptyList(),
    val selectedWarehouse: String? = null,
    val startDate: Date? = null,
    val endDate: Date? = null
) {
    /**
     * This is true even when only one date end is set, although the date filter then keeps every
     * item.
     */
    val isFilterActive: Boolean
        get() = selectedWarehouse != null || startDate != null || endDate != null

    /**
     * A null selectedWarehouse matches every warehouse. The date range applies only when both ends
     * are set and the item has a parsed date; otherwise the item is kept.
     */
    fun getFilteredItems(): List<AuditItem> {
        return originalItems.filter { item ->
            val warehouseMatch = selectedWarehouse == null || item.warehouse == selectedWarehouse

            // Filtrar por rango de fechas
            val dateMatch = if (startDate != null && endDate != null && item.createDateParsed != null) {
                // The end date is moved to 23:59:59 of its own day, so a time of day on endDate
                // does not drop items from that day; startDate is compared as given.
                val calendar = Calendar.getInstance()
                calendar.time = endDate
                calendar.set(Calendar.HOUR_OF_DAY, 23)
                calendar.set(Calendar.MINUTE, 59)
                calendar.set(Calendar.SECOND, 59)
                val adjustedEndDate = calendar.time

                item.createDateParsed!! >= startDate &&
                item.createDateParsed!! <= adjustedEndDate
            } else true

            warehouseMatch && dateMatch
        }
    }
}
