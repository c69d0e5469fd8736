/*
 * Shows the view state's company name as text centered across the full width of a card.
 */
package cl.hitch.wmslite.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/* Card content showing the company name, centered. */
internal class ScreenContentCardContent(
    private val viewState: HomeViewState
) {
    @Composable
    operator fun invoke(
        cardScope: ColumnScope
    ) {
        // The Center arrangement combined with fillMaxWidth centers the text horizontally within
        // the card.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) { 
            // A null companyName becomes an empty string, so the row still renders with its 12 dp
            // top and bottom padding. The card keeps its padded height rather than collapsing.
            Text(
                text = viewState.companyName ?: "",
                fontSize = 16.sp,
                modifier = Modifier.padding(top = 12.dp, bottom = 12.dp),
                textAlign = TextAlign.Center
            )
        }
    }
}
