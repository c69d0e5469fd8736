/*
 * Renders inventory count tasks. An empty list shows a centered message. Otherwise each
 * InventoryCountLocation is classified into a CountType according to whether productCode and
 * location are present, and its card shows that type's icon, title and description.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cl.hitch.wmslite.model.InventoryCountLocation

/**
 * Resumen de un conteo de inventario: una tarjeta por cada tarea de conteo ([CountType]).
 */
@Composable
fun InventorySummary(inventoryLocations: List<InventoryCountLocation>) {
    // The early return keeps the LazyColumn out of composition when there are no tasks.
    if (inventoryLocations.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(text = "No hay tareas de inventario", style = MaterialTheme.typography.bodyLarge)
        }
        return
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        items(inventoryLocations) { item ->
            val countType = when {
                // The branches are checked in order, so a row with both a product and a location
                // always becomes ProductInLocation. A row with productCode set and a null location
                // becomes ProductInWarehouse, and a row with both null becomes
                // EverythingInWarehouse. A missing productName becomes an empty string.
                item.productCode != null && item.location != null ->
                    CountType.ProductInLocation(item.productName ?: "", item.productCode, item.location, item.warehouse)
                item.productCode != null -> CountType.ProductInWarehouse(item.productName ?: "", item.productCode, item.warehouse)
                item.location != null -> CountType.EverythingInLocation(item.location, item.warehouse)
                else -> CountType.EverythingInWarehouse(item.warehouse)
            }
            Card(modifier = Modifier.fillMaxWidth()) {
                Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    // A null contentDescription makes the icon decorative, so accessibility relies
                    // on the title text.
                    Icon(imageVector = countType.icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                    Spacer(modifier = Modifier.width(12.dp))
                    Column {
                        Text(text = countType.title, fontWeight = FontWeight.Bold)
                        Text(text = countType.description)
                    }
                }
            }
        }
    }
}
