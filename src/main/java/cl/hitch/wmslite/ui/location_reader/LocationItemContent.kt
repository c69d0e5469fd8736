/*
 * Renders one row of a lazy list of location strings as a full-width clickable card. The card is
 * light gray when its location equals locationSelected and white otherwise, with a 1dp light gray
 * border. Clicking passes that location to onLocationSelected, and LocationItemText draws the
 * card's text.
 */
package cl.hitch.wmslite.ui.location_reader

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Row

class LocationItemContent(
    private val items: List<String>,
    private val locationSelected: String,
    private val onLocationSelected: (String) -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Indexes directly, so the lazy list's item count must not exceed items.size.
        val location = items[index]
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Card(
                onClick = remember(onLocationSelected, location) {
                    // Remembered per callback and location, so recomposition keeps the same click
                    // handler until either one changes.
                    LocationSelectAction(onLocationSelected, location)
                },
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = if (locationSelected == location) Color.LightGray else Color.White,
                border = BorderStroke(1.dp, Color.LightGray),
                content = LocationItemText(location),
            )
        }
    }
}
