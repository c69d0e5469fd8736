/*
 * Renders one row of a lazy list. The string at the given index is the key into the packages map.
 * The Packing found there is drawn inside a full-width white card with a light grey border,
 * together with the package number of its first item.
 */
package cl.hitch.wmslite.ui.packages

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import cl.hitch.wmslite.model.Packing

internal class PackageItemContent(
    private val items: List<String>,
    private val packages: Map<String, Packing>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val imei = items[index]
        // Every entry of items must have a Packing in packages, or the !! throws
        // NullPointerException here.
        val packing = packages[imei]!!
        // The first item's number stands for the whole card, so packing.items must not be empty,
        // or this throws IndexOutOfBoundsException.
        val packageNumber = packing.items[0].packageNumber

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardColors(
                    containerColor = Color.White,
                    contentColor = Color.White,
                    disabledContainerColor = Color.White,
                    disabledContentColor = Color.White
                ),
                border = BorderStroke(width = 1.dp, color = Color.LightGray)
            ) {
                PackageCardContent(packing, packageNumber)
            }
        }
    }
}
