/*
 * Draws a white, light-gray-bordered card with a "Completados" label on the left and a
 * completed/required count on the right, both in one progress color. The color is worked out from
 * the two quantities on every recomposition, and no state is kept between calls.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun TextProgressIndicator(requiredQuantity: Int, completedQuantity: Int) {
    Card(
        modifier = Modifier.padding(8.dp),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White,
            contentColor = Color.Black,
        ),
        border = BorderStroke(1.dp, Color.LightGray),
    ) {
        // Green only when the required amount is at least 1 and reached: 5/5 and 6/5 are green.
        // 0/0 fails the minimum and falls to gray, as does 0/5. Anything else, such as 3/5, is
        // orange.
        val color = when {
            completedQuantity >= requiredQuantity && requiredQuantity>=1 -> Color(0xFF388E3C)
            completedQuantity == 0 -> Color.Gray
            else -> Color(0xFFF57F17)
        }
        Row(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                "Completados",
                modifier = Modifier.weight(1f),
                color = color,
            )
            // The numbers are not clamped, so an overshoot shows as is, e.g. "7 / 5".
            Text(
                "$completedQuantity / $requiredQuantity",
                color = color,
                fontWeight = FontWeight.Bold,
            )

        }
    }
}
