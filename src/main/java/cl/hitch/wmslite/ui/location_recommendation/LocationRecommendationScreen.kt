/*
 * Shows a card of recommended locations collected from the view model's uiState flow: a spinner
 * while loading, otherwise a list that scrolls inside a bounded height. A tap on a row hands that
 * recommendation upward, and the bottom button calls onBackClick.
 */
package cl.hitch.wmslite.ui.location_recommendation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cl.hitch.wmslite.model.LocationRecommendation

/**
 * Diálogo con las ubicaciones recomendadas para un lote/serie; al tocar una se devuelve con
 * onSelectRecommendation.
 */
@Composable
fun LocationRecommendationScreen(
    onBackClick: () -> Unit,
    onSelectRecommendation: (LocationRecommendation) -> Unit,
    viewModel: LocationRecommendationViewModel
) {
    // Collection pauses while the lifecycle is below STARTED and resumes with the latest value.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("Ubicaciones Recomendadas", style = MaterialTheme.typography.headlineSmall)
            // While loading, the spinner replaces the list, so no row can be tapped. An empty list
            // after loading shows only the title and the button.
            if (uiState.isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(16.dp)
                        .align(Alignment.CenterHorizontally)
                )
            } else {
                // The list is capped at 300dp, so a long list scrolls inside the card and the
                // button below stays visible.
                LazyColumn(modifier = Modifier.heightIn(max = 300.dp)) {
                    // padding comes after clickable in the modifier chain, so the touch area
                    // includes the 12dp vertical padding.
                    items(uiState.recommendations) { recommendation ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onSelectRecommendation(recommendation) }
                                .padding(vertical = 12.dp),
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            // A null location shows the warehouse instead, so warehouse 01 reads
                            // Sin ubicación (01).
                            Text(recommendation.location ?: "Sin ubicación (${recommendation.warehouse})")
                            Text("Stock: ${recommendation.stock}")
                        }
                        // A divider follows every row, including the last one.
                        HorizontalDivider()
                    }
                }
            }
            // The button is outside the loading branch, so it works even while the list is
            // loading.
            TextButton(onClick = onBackClick, modifier = Modifier.align(Alignment.End)) {
                CancelButtonText(this)
            }
        }
    }
}
