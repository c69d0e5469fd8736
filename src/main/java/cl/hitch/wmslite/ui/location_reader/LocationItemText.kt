/*
 * Draws one location's name as the body of a location card. The text is black, medium weight and
 * 16sp. It is inset 12dp at the start and end and 4dp at the top and bottom, and fills the width
 * that remains.
 */
package cl.hitch.wmslite.ui.location_reader

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class LocationItemText(
    private val location: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = location,
            modifier = Modifier
                .padding(start = 12.dp, top = 4.dp, end = 12.dp, bottom = 4.dp)
                .fillMaxWidth(),
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
