/*
 * Choices for filtering assignment rows: all, completed, or pending.
 */
package cl.hitch.wmslite.ui.location_assignment

enum class LocationAssignmentFilter {
    All,
    Completed,
    Pending
}
