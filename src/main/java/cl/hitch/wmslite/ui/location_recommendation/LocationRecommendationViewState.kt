/*
 * Immutable screen state: loading by default, with no recommendations until a load finishes.
 */
package cl.hitch.wmslite.ui.location_recommendation

import cl.hitch.wmslite.model.LocationRecommendation

data class LocationRecommendationViewState(
    val isLoading: Boolean = true,
    val recommendations: List<LocationRecommendation> = emptyList()
)
