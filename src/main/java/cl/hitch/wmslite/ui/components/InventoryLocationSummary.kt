/*
 * Parses a comma-separated list of count targets into SimpleCountType entries and shows them in a
 * scrolling list, with one card for each entry subclass. InventoryLocationSummary does the parsing
 * and grouping inside remember blocks keyed on their inputs, so a recomposition with the same
 * string reuses the earlier results. LocationGroupCard then draws each group: a header taken from
 * the group's first entry, followed by one bulleted row per entry. InventoryPreview sends a fixed
 * sample string through the same path.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Card
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun InventoryLocationSummary(locationsString: String) {
    // Comma-separated entries; "product:code" targets a product, and a '-' in the code marks a location instead of a warehouse.
    val items = remember(locationsString) {
        // Blank pieces from stray or trailing commas are removed, so an input such as " , " yields
        // no items and the empty-state message is shown instead.
        locationsString.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .map { value ->
                if (value.contains(":")) {
                    // Only the first two parts are read, so in "A:B:C" the trailing "C" is
                    // ignored.
                    val parts = value.split(":")
                    val product = parts[0].trim()
                    val locationCode = parts.getOrNull(1)?.trim() ?: ""
                    // Only the code after the colon is checked for '-'. For example,
                    // "PROD03:BODEGA-01" becomes ProductInLocation, while "PROD01:10" becomes
                    // ProductInWarehouse.
                    if (locationCode.contains("-")) {
                        SimpleCountType.ProductInLocation(product, locationCode)
                    } else {
                        SimpleCountType.ProductInWarehouse(product, locationCode)
                    }
                } else if (value.contains("-")) {
                    SimpleCountType.Location(value)
                } else {
                    SimpleCountType.Warehouse(value)
                }
            }
    }
    // Entries are grouped by runtime subclass. groupBy keeps the order in which each subclass
    // first appears, and every group holds at least one entry.
    val groups = remember(items) { items.groupBy { it::class } }

    Column(modifier = Modifier.fillMaxSize()) {
        // Groups are empty only when parsing produced no items at all.
        if (groups.isNotEmpty()) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // The class key is used only for grouping. Cards are added without item keys, so
                // the list tracks them by position.
                groups.forEach { (_, list) ->
                    item {
                        LocationGroupCard(list = list)
                    }
                }
            }
        } else {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "No hay tareas de inventario",
                    style = MaterialTheme.typography.body1
                )
            }
        }
    }
}

@Composable
private fun LocationGroupCard(list: List<SimpleCountType>) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = 2.dp,
        backgroundColor = MaterialTheme.colors.surface
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // Calling first() here cannot fail, because groupBy never creates an empty group. This
            // entry's icon and groupTitle serve as the header for every entry in the card.
            val type = list.first()

            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = type.icon,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = MaterialTheme.colors.primary
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = type.groupTitle,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.subtitle1
                )
            }

            Divider(modifier = Modifier.padding(vertical = 12.dp))

            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Within a card, entries keep the order they had in the input string.
                list.forEach { countItem ->
                    Row(verticalAlignment = Alignment.Top) {
                        Text(
                            text = "• ",
                            color = MaterialTheme.colors.primary,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.body1
                        )
                        Column {
                            Text(
                                text = countItem.instruction,
                                fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.typography.body1
                            )
                            Text(
                                text = countItem.displayValue,
                                color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
                                style = MaterialTheme.typography.body2
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun InventoryPreview() {
    MaterialTheme {
        // Parses to two cards. The first is ProductInWarehouse holding PROD01, and the second is
        // ProductInLocation holding PROD02, PROD03 and PROD04.
        val mockString = "PROD01:10,PROD02:PASILLO-A-01,PROD03:BODEGA-01,PROD04:ZONA-B-01"
        InventoryLocationSummary(locationsString = mockString)
    }
}
