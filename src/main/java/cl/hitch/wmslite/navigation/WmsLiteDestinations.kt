/*
 * Holds the base route string for each screen. WmsLiteActions navigates to these directly, or
 * appends "/" segments for destinations that take arguments.
 */
package cl.hitch.wmslite.navigation

object WmsLiteDestinations {
    const val LOGIN_ROUTE = "login"
    const val HOME_ROUTE = "home"
    const val AUDIT_ROUTE = "audit"
    /**
     * Used as the target segment after SEARCH_ROUTE, giving "search/stock".
     */
    const val STOCK_ROUTE = "stock"
    const val STOCK_LOCATIONS_ROUTE = "stock_locations"
    const val SEARCH_ROUTE = "search"
    const val INVENTORY_ROUTE = "inventory"
    const val SEND_ROUTE = "send"
    const val INVENTORY_DETAIL_ROUTE = "inventory_detail"
    const val BATCH_SERIES_ROUTE = "batch_series"
    const val DOCUMENTS_ROUTE = "documents"
    const val PRODUCT_LOCATIONS = "product_locations"
    const val LOCATIONS_ASSIGN_ROUTE = "locations_assignment"
    const val LOCATIONS_ASSIGN_2_ROUTE = "locations_assignment_2"
    const val WAREHOUSES_SELECTION_ROUTE = "warehouses_selection"
    const val PACKAGES_ROUTE = "packages"
    const val PALLETS_SEARCH_ROUTE = "pallets_search"
    const val PALLETS_CREATION_ROUTE = "pallets_creation"
    const val PALLETS_UPDATE_ROUTE = "pallets_update"
    const val PALLETS_ASSIGNMENTS_ROUTE = "pallets_assignments"
    /**
     * Followed by item code, batch/serie and warehouse segments.
     */
    const val LOCATION_RECOMMENDATION_ROUTE = "location_recommendation"
}
