/*
 * Wraps a NavController in one ready-made callback per screen, so screens can take plain lambdas
 * instead of the controller. Each callback builds its target from a WmsLiteDestinations base route
 * and navigates to it. Parameterized callbacks add their arguments as "/"-separated path segments,
 * in the order the destinations expect. The home, login and inventory callbacks clear the back
 * stack down to the graph's start destination. The others push onto the existing stack, and goBack
 * pops it.
 */
package cl.hitch.wmslite.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import cl.hitch.wmslite.model.ModuleType
import cl.hitch.wmslite.model.moduleTypeCode
import cl.hitch.wmslite.repository.ActiveScanner

class WmsLiteActions(
    private val navController: NavController,
    private val routes: WmsLiteDestinations
) {
    /**
     * popUpTo the start destination with inclusive = true removes every entry, the start
     * destination included, so home becomes the only screen and back exits the graph.
     */
    val goHome: () -> Unit = {
        navController.navigate(routes.HOME_ROUTE) {
            popUpTo(navController.graph.findStartDestination().id) { inclusive = true }
        }
    }

    /**
     * Clears the stack the same way, so back cannot return to any screen visited before login.
     */
    val goLogin: () -> Unit = {
        navController.navigate(routes.LOGIN_ROUTE) {
            popUpTo(navController.graph.findStartDestination().id) { inclusive = true }
        }
    }

    val goAudit: () -> Unit = { navController.navigate(routes.AUDIT_ROUTE) }

    // Stock has no destination of its own: it is the search screen in stock mode.
    val goStock: () -> Unit = { navController.navigate("${routes.SEARCH_ROUTE}/${routes.STOCK_ROUTE}") }

    /**
     * The item code comes before the warehouse: goStockLocations("A1", "W2") navigates to
     * "stock_locations/A1/W2".
     */
    val goStockLocations: (String, String) -> Unit = { itemCode, warehouse ->
        navController.navigate("${routes.STOCK_LOCATIONS_ROUTE}/$itemCode/$warehouse")
    }

    val goSearch: (String) -> Unit = { target -> navController.navigate("${routes.SEARCH_ROUTE}/$target") }

    /**
     * Unlike the detail and send callbacks, which stack on top, this one resets the stack like
     * goHome.
     */
    val goInventory: () -> Unit = { navController.navigate(routes.INVENTORY_ROUTE) {
        popUpTo(navController.graph.findStartDestination().id) { inclusive = true }
        }}

    val goSend: () -> Unit = { navController.navigate(routes.SEND_ROUTE) }

    /**
     * A null scanner becomes the literal segment "None". Otherwise the scanner's string form is
     * the segment.
     */
    val goProductDetail: (ActiveScanner?) -> Unit = { scanner ->
        navController.navigate("${routes.INVENTORY_DETAIL_ROUTE}/${scanner ?: "None"}")
    }

    val goProductBatchSeries: () -> Unit = { navController.navigate(routes.BATCH_SERIES_ROUTE) }

    val goProductLocations: () -> Unit = { navController.navigate(routes.PRODUCT_LOCATIONS) }

    /**
     * moduleTypeCode turns the enum into the path segment the documents destination reads.
     */
    val goDocuments: (ModuleType) -> Unit = { type ->
        navController.navigate("${routes.DOCUMENTS_ROUTE}/${moduleTypeCode(type)}")
    }

    val goLocationAssignment: () -> Unit = { navController.navigate(routes.LOCATIONS_ASSIGN_ROUTE) }

    val goLocationAssignment2: () -> Unit = { navController.navigate(routes.LOCATIONS_ASSIGN_2_ROUTE) }

    val goWarehousesSelection: () -> Unit = { navController.navigate(routes.WAREHOUSES_SELECTION_ROUTE) }

    val goPackages: () -> Unit = { navController.navigate(routes.PACKAGES_ROUTE) }

    val goPalletsSearch: () -> Unit = { navController.navigate(routes.PALLETS_SEARCH_ROUTE) }

    val goPalletsCreation: () -> Unit = { navController.navigate(routes.PALLETS_CREATION_ROUTE) }

    /**
     * The pallet id is the single argument segment, e.g. "pallets_update/P7".
     */
    val goPalletsUpdate: (String) -> Unit = { palletId ->
        navController.navigate("${routes.PALLETS_UPDATE_ROUTE}/$palletId")
    }

    val goPalletsAssignments: () -> Unit = { navController.navigate(routes.PALLETS_ASSIGNMENTS_ROUTE) }

    /**
     * Segment order must match the destination's argument pattern. An empty batch/serie is sent as
     * the literal segment "None", since an empty segment would not match the route.
     */
    val goLocationRecommendation: (String, String, String) -> Unit = { itemCode, batchSerie, warehouse ->
        navController.navigate("${routes.LOCATION_RECOMMENDATION_ROUTE}/$itemCode/${batchSerie.ifEmpty { "None" }}/$warehouse")
    }

    /**
     * popBackStack returns a Boolean, which this Unit lambda drops.
     */
    val goBack: () -> Unit = { navController.popBackStack() }
}
