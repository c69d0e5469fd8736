/*
 * Builds the app's Compose navigation graph and wires the shared services into every screen. The
 * composable creates a navigation controller and a matching actions object, takes the repository
 * from the application, and hands these to each destination's factory. It also keeps one piece of
 * shared state, canLoadState, which starts false and is passed to the home destination. Once that
 * state reads true, a launched effect preloads warehouses, their locations and the config through
 * the repository. Alongside this, it requests the push-messaging token and stores it in the
 * repository, and it makes the system back action finish the activity.
 */
package cl.hitch.wmslite.navigation

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import cl.hitch.wmslite.WmsLiteApp
import com.google.firebase.messaging.FirebaseMessaging

@Composable
fun WmsLiteNavigation(
    startDestination: String = "login",
    destinations: WmsLiteDestinations = WmsLiteDestinations
) {
    val navController = rememberNavController()
    // The actions are remembered with navController as the key, so they are rebuilt only if a
    // different controller is supplied.
    val actions = remember(navController) {
        WmsLiteActions(navController, destinations)
    }

    val context = LocalContext.current
    // The application must be a WmsLiteApp, or the cast on the next line throws
    // ClassCastException.
    val application = context.applicationContext as Application
    val wmsliteApp = application as WmsLiteApp
    val repository = wmsliteApp.repository

    val canLoadState = remember { mutableStateOf(false) }
    // Reading the value here subscribes this composable to canLoadState, so a change triggers
    // recomposition and restarts the effect keyed on canLoad.
    val canLoad = canLoadState.value

    // If the context is not an Activity, the safe cast yields null and the callback does nothing.
    val onBack: () -> Unit = remember(context) {
        { (context as? Activity)?.finish() }
    }
    BackHandler(onBack = onBack)

    // SideEffect runs after every successful recomposition, so the token request is issued again
    // each time, for example when canLoad changes.
    SideEffect {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                // On failure the exception is logged and the repository keeps whatever token it
                // had.
                Log.w("WMS", "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }
            val token = task.result
            repository.setFcmToken(token)
        }
    }

    // Preloads warehouses, their locations and the config once loading is allowed
    LaunchedEffect(canLoad) {
        // The effect is not launched until canLoad is true, so the first composition with false
        // exits at once. Flipping to true relaunches it and starts the preload.
        if (!canLoadState.value) {
            return@LaunchedEffect
        }
        try {
            // The loads run one after another in the effect's coroutine, and each warehouse's
            // locations are requested by its code with a null second argument.
            val warehouses = repository.getWarehouses(true)
            warehouses.forEach { warehouse ->
                repository.getWarehouseLocations(warehouse.code, null)
            }
            repository.getConfig()
        } catch (error: Exception) {
            // Any exception stops the remaining loads, including getConfig. The error is then
            // written to standard output rather than to Log.
            print(error.toString())
        }
    }

    // Each destination is first constructed with the shared dependencies and then invoked. Screen
    // routes pass the composable scope and the back stack entry, while dialog routes pass only the
    // entry.
    NavHost(navController = navController, startDestination = startDestination) {
        composable("login") {
            LoginDestination(repository = repository, actions = actions, application = application)(this, it)
        }
        composable("home") {
            HomeDestination(repository = repository, actions = actions, application = application, canLoadState = canLoadState)(this, it)
        }
        // The documentType path segment arrives as a String argument on backStackEntry.
        composable(
            "documents/{documentType}",
            arguments = listOf(navArgument("documentType") { type = NavType.StringType })
        ) { backStackEntry ->
            DocumentsDestination(actions = actions, application = application, repository = repository)(this, backStackEntry)
        }
        composable("inventory") {
            InventoryDestination(actions = actions, application = application, repository = repository)(this, it)
        }
        // This dialog ignores the platform's default width and closes on back press or an outside
        // tap.
        dialog(
            route = "inventory_detail/{activeScanner}",
            arguments = listOf(navArgument("activeScanner") { type = NavType.StringType }),
            dialogProperties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true, usePlatformDefaultWidth = false),
        ) {
            InventoryDetailDestination(actions = actions, application = application, repository = repository)(it)
        }
        composable("batch_series") {
            ProductBatchSeriesDestination(actions = actions, application = application, repository = repository)(this, it)
        }
        composable("product_locations") {
            ProductLocationsDestination(actions = actions, application = application, repository = repository)(this, it)
        }
        composable("locations_assignment") {
            // Both location assignment screens also receive navController directly, in addition to
            // actions.
            LocationAssignmentDestination(actions = actions, application = application, repository = repository, navController = navController)(this, it)
        }
        composable("locations_assignment_2") {
            LocationAssignment2Destination(actions = actions, application = application, repository = repository, navController = navController)(this, it)
        }
        // All three segments are required path arguments. For example, navigating to
        // "location_recommendation/A1/L5/W01" yields itemCode "A1", batchSerie "L5" and warehouse
        // "W01".
        dialog(
            route = "location_recommendation/{itemCode}/{batchSerie}/{warehouse}",
            arguments = listOf(
                navArgument("itemCode") { type = NavType.StringType },
                navArgument("batchSerie") { type = NavType.StringType },
                navArgument("warehouse") { type = NavType.StringType }
            ),
            dialogProperties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true, usePlatformDefaultWidth = false),
        ) { backStackEntry ->
            LocationRecommendationDestination(actions = actions, navController = navController, application = application, repository = repository)(backStackEntry)
        }
        composable("send") {
            SendDestination(actions = actions, application = application, repository = repository)(this, it)
        }
        composable("pallets_search") {
            PalletQueryDestination(actions = actions, application = application, repository = repository)(this, it)
        }
        composable("pallets_creation") {
            PalletFormDestination(actions = actions, application = application, repository = repository)(this, it)
        }
        // palletId is declared as a StringType, so "pallets_update/42" delivers the string "42"
        // rather than a number.
        composable(
            "pallets_update/{palletId}",
            arguments = listOf(navArgument("palletId") { type = NavType.StringType })
        ) { backStackEntry ->
            PalletFormEditDestination(actions = actions, application = application, repository = repository)(this, backStackEntry)
        }
        composable("pallets_assignments") {
            PalletAssignmentDestination(actions = actions, application = application, repository = repository)(this, it)
        }
        composable("packages") {
            PackagesDestination(actions = actions, application = application, repository = repository)(this, it)
        }
        composable("warehouses_selection") {
            WarehousesSelectionDestination(actions = actions, application = application, repository = repository)(this, it)
        }
        // The target segment is passed to the search screen as a String argument.
        composable(
            "search/{target}",
            arguments = listOf(navArgument("target") { type = NavType.StringType })
        ) { backStackEntry ->
            SearchDestination(actions = actions, application = application, repository = repository)(this, backStackEntry)
        }
        composable("audit") {
            AuditDestination(actions = actions, application = application, repository = repository)(this, it)
        }
        // The item code and warehouse are both required path segments, read as Strings.
        composable(
            "stock_locations/{itemCode}/{warehouse}",
            arguments = listOf(
                navArgument("itemCode") { type = NavType.StringType },
                navArgument("warehouse") { type = NavType.StringType }
            )
        ) { backStackEntry ->
            StockLocationsDestination(actions = actions, application = application, repository = repository)(this, backStackEntry)
        }
    }
}
