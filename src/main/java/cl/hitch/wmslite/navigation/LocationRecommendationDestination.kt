/*
 * Builds the location recommendation screen from a navigation back stack entry, reading itemCode,
 * batchSerie and warehouse from its arguments and passing them to the view model factory. When the
 * user picks a recommendation, it is turned into JSON with Gson and stored in the previous entry's
 * saved state under "selected_recommendation" before popping back. The calling screen must read
 * that key to get the result.
 */
package cl.hitch.wmslite.navigation

import android.app.Application
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.location_recommendation.LocationRecommendationScreen
import cl.hitch.wmslite.ui.location_recommendation.LocationRecommendationViewModel
import com.google.gson.Gson

internal class LocationRecommendationDestination (
    private val actions: WmsLiteActions,
    private val navController: NavHostController,
    private val application: Application,
    private val repository: WmsLiteRepository
){
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry){
        val args = backStackEntry.arguments
        // A missing bundle or key becomes an empty string, so the factory always receives non-null
        // values. "None" is how goLocationRecommendation sends an empty batch/serie.
        val itemCode = args?.getString("itemCode") ?: ""
        // A batchSerie of "None" is treated as missing: "None" becomes "", while "L42" stays
        // "L42".
        val batchSerie = args?.getString("batchSerie")?.takeIf { it != "None" } ?: ""
        val warehouse = args?.getString("warehouse") ?: ""
        LocationRecommendationScreen(
            onBackClick = { actions.goBack() },
            onSelectRecommendation = { recommendation ->
                // Hand the chosen recommendation back to the previous screen as JSON
                navController
                    .previousBackStackEntry
                    ?.savedStateHandle
                    ?.set("selected_recommendation", Gson().toJson(recommendation))
                navController.popBackStack()
            },
            viewModel = viewModel<LocationRecommendationViewModel>(
                factory = LocationRecommendationViewModel.provideFactory(
                    application = application,
                    repository = repository,
                    itemCode   = itemCode,
                    batchSerie = batchSerie,
                    warehouse  = warehouse
                )
            )
        )
    }

}
