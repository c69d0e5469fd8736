/*
 * Screen state for batch or serial selection, starting as loading with no recommendations.
 */
package cl.hitch.wmslite.ui.batch_series_selection

import cl.hitch.wmslite.model.BatchSerieItem

data class BatchSeriesSelectionViewState(
    val isLoading: Boolean = true,
    val recommendations: List<BatchSerieItem> = listOf(),
)
