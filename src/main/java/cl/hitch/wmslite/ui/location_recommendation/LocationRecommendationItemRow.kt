/*
 * Draws one row of a lazy list of location recommendations for a single product: a radio button,
 * the location and its stock. The row only reads the selection from the shared view state, keyed
 * by product, and a click passes the product and the row index to the supplied callback.
 */
package cl.hitch.wmslite.ui.location_recommendation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cl.hitch.wmslite.model.Recommendation

class LocationRecommendationItemRow(
    private val items: List<Any>,
    private val product: String,
    private val viewState: LocationRecommendationSelectionViewState,
    private val toggleSelectedValue: (String, Int) -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Each entry reached here must be a Recommendation; any other type throws on the cast.
        val item = items[index] as Recommendation
        // A row is selected only when the index stored for this product equals its own, so a
        // product shows at most one selected row.
        val selected = viewState.selected[product] == index
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            RadioButton(
                selected = selected,
                onClick = { toggleSelectedValue(product, index) },
                modifier = Modifier.padding(8.dp),
            )
            Text(
                text = item.location,
                fontSize = 14.sp,
                modifier = Modifier.weight(1f),
            )
            // The two texts have equal weight, so they split in half the width left after the
            // radio button.
            Text(
                text = "Stock: ${item.stock}",
                fontSize = 13.sp,
                textAlign = TextAlign.Right,
                modifier = Modifier.weight(1f),
            )
        }
    }
}
