/*
 * Renders one product of a warehouse document as a bordered card: a header with action buttons,
 * the product's name and code, a warehouse instruction that depends on the document type, and a
 * completion banner, followed by quantity figures and, for some types, totals per location.
 * ProductCard lays out Header above Information and passes both the same Product. Header turns
 * button taps into ProductMenuOption values for the caller's onMenuClick, while a tap anywhere
 * else on the card goes to onClick. Every branch is decided from product.documentType strings, the
 * stock counters and the lines list, and no state is kept between recompositions.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PinDrop
import androidx.compose.material.icons.filled.ViewModule
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.hitch.wmslite.model.Product

/**
 * Card entry point: a tap on the card body calls onClick, and menu choices from the header reach
 * onMenuClick unchanged.
 */
@Composable
fun ProductCard(
    product: Product,
    onMenuClick: (ProductMenuOption) -> Unit,
    onClick: () -> Unit
) {
    Card(
        onClick = onClick,
        modifier = Modifier.padding(8.dp),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White,
            contentColor = Color.Black
        ),
        border = BorderStroke(1.dp, Color.LightGray)
    ) {
        Column(
            modifier = Modifier.padding(top = 8.dp, bottom = 8.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The lambda only forwards the option, so Header reports exactly the option its button
            // chose.
            Header(product, onMenuClick = { onMenuClick(it) })
            Spacer(modifier = Modifier.height(4.dp))
            Information(product = product)
        }
    }
}

@Composable
fun Header(
    product: Product,
    onMenuClick: (ProductMenuOption) -> Unit
) {
    // Completion counts only for the seven listed types and needs a positive document quantity
    // matched exactly by the read quantity. Example: "recepcion" with stockDocument 5 and
    // stockRead 5 is completed, 5 and 6 is not, and 0 and 0 is not because of the > 0 check.
    // "entrada", "salida" and "inventory" never show the banner.
    val isCompleted = (
            (product.documentType == "recepcion"
                    || product.documentType == "reservacion"
                    || product.documentType == "transferencia"
                    || product.documentType == "picking_fr"
                    || product.documentType == "picking_sr"
                    || product.documentType == "picking_ot"
                    || product.documentType == "produccion")
                    && product.stockDocument > 0
                    && product.stockDocument == product.stockRead
            )
    // Action row, pushed to the right edge; its buttons appear left to right in the order below.
    Row(
        modifier = Modifier
            .padding(end = 16.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Shown when either flag is exactly 1. When both are 1 the label reads "Lotes", but either
        // way the button emits BatchSeries.
        if (product.manageBatch == 1 || product.manageSerie == 1) {
            TextButton(
                onClick = { onMenuClick(ProductMenuOption.BatchSeries) }
            ) {
                Text(if (product.manageBatch == 1) "Lotes" else "Series")
                Spacer(modifier = Modifier.width(4.dp))
                Icon(
                    imageVector = Icons.Default.ViewModule,
                    contentDescription = "Lotes o Series"
                )
            }
        }
        // Hidden for picking_fr, picking_sr and inventory, the same three types for which
        // Information lists quantities per location itself.
        if (product.documentType != "picking_fr" 
            && product.documentType != "picking_sr"
            && product.documentType != "inventory"
        ) {
            TextButton(
                onClick = { onMenuClick(ProductMenuOption.Locations) }
            ) {
                Text("Ubicaciones")
                Spacer(modifier = Modifier.width(4.dp))
                Icon(
                    imageVector = Icons.Default.PinDrop,
                    contentDescription = "Ubicaciones"
                )
            }
        }
        // The remove action has no condition and is shown for every document type.
        IconButton(onClick = { onMenuClick(ProductMenuOption.Remove) }) {
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = "Eliminar",
                tint = Color.Red
            )
        }
    }
    Row(
        modifier = Modifier
            .padding(start = 16.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = product.name,
            color = Color.Gray,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
    }
    Row(
        modifier = Modifier
            .padding(start = 16.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = product.itemCode,
            color = Color.Black,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
    // Only the first matching branch draws a row. Types matched by none of them, such as
    // "inventory", "recuento", "picking_fr" or "picking_sr", get no instruction line.
    if (product.documentType == "recepcion" || product.documentType == "reservacion") {
        Row(
            modifier = Modifier
                .padding(start = 16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // distinct keeps the first-seen order, so destinations A, B, A print as "Almacenar en
            // A, B".
            Text(
                text = "Almacenar en ${product.lines.map { it.warehouseDestination }.distinct().joinToString(", ")}",
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    } else if (product.documentType == "entrada" || product.documentType == "produccion") {
        Row(
            modifier = Modifier
                .padding(start = 16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Destinations are de-duplicated in first-seen order and joined with commas. A product
            // with no lines yields an empty string.
            val destinos = product.lines.map { it.warehouseDestination }.distinct().joinToString(", ")
            // An empty destination list shows an amber warning instead of an instruction, so the
            // user sees that the warehouse is still undefined.
            if (destinos.isEmpty()) {
                Text(
                    text = "Falta definir destino (bodega)",
                    color = Color(0xFFFBC02D),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
            } else {
                Text(
                    text = "Ingresar en $destinos",
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    } else if (product.documentType == "salida") {
        Row(
            modifier = Modifier
                .padding(start = 16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            val origenes = product.lines.map { it.warehouseDestination }.distinct().joinToString(", ")
            // As in the entry branch, an empty join produces the amber warning in place of the
            // "Retirar de" text.
            if (origenes.isEmpty()) {
                Text(
                    text = "Falta definir origen (bodega)",
                    color = Color(0xFFFBC02D),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
            } else {
                Text(
                    text = "Retirar de $origenes",
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    } else if (product.documentType == "picking_ot") {
        Row(
            modifier = Modifier
                .padding(start = 16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // This branch has no empty check, so a product with no lines prints the prefix
            // followed by nothing.
            Text(
                text = "Consumir desde ${product.lines.map { it.warehouseDestination }.distinct().joinToString(", ")}",
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        }
    } else if (product.documentType == "_transferencia_" || product.documentType == "transferencia") {
        Row(
            modifier = Modifier
                .padding(start = 16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // first() throws NoSuchElementException when lines is empty, and only the first line's
            // warehouses are shown even if later lines differ.
            val warehouseOrigin = product.lines.first().warehouseOrigin
            val warehouseDestination = product.lines.first().warehouseDestination
            // Equal origin and destination, for example X and X, reads as a move within that
            // warehouse. X and Y gives "Trasladar desde X hacia Y".
            val transferText = if (warehouseOrigin == warehouseDestination)
                "Trasladar dentro de bodega $warehouseOrigin"
            else "Trasladar desde $warehouseOrigin hacia $warehouseDestination"

            Text(
                text = transferText,
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
    // Banner driven by isCompleted, which was computed at the top of Header.
    if (isCompleted) {
        Row(
            modifier = Modifier
                .padding(start = 16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "¡Completado! ✅",
                modifier = Modifier.padding(top = 8.dp),
                color = Color(0xFF388E3C),
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Quantity block: a summary row for every type, plus totals per location for the picking and
 * inventory types.
 */
@Composable
fun Information(product: Product) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // These five types show only the read or counted figure. The spacer is emitted with
        // CANTIDAD, so no gap is left when it is hidden.
        if (!listOf("inventory", "entrada", "salida", "recuento", "_transferencia_").contains(product.documentType)) {
            Text(
                text = "CANTIDAD: ${product.stockDocument}",
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Medium
            )
            Spacer(modifier = Modifier.width(16.dp))
        }
        // The same stockRead value is labelled CONTADO for inventory and LEIDO for all other
        // types.
        Text(
            text = if (product.documentType == "inventory") "CONTADO: ${product.stockRead}" else "LEIDO: ${product.stockRead}",
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Medium
        )
    }
    // These are the three types whose header has no Locations button, so the breakdown replaces it
    // here.
    if (product.documentType == "picking_fr" || product.documentType == "picking_sr" || product.documentType == "inventory") {
        Spacer(modifier = Modifier.height(8.dp))
        // Flattens every batch or series entry of every line into its location rows, then groups
        // them by location in order of first appearance. A null location is shown as "Sin
        // Ubicación".
        val locationQuantities = product.lines
            .flatMap { it.batchSeries }
            .flatMap { it.locations }
            .groupBy { it.location }
            .map { (location, list) ->
                val displayName = location ?: "Sin Ubicación"
                // Quantities for the same location are summed across all lines and batches.
                displayName to list.sumOf { it.locationQuantity }
            }
            .filter { it.second > 0 }
        locationQuantities.forEach { (location, quantity) ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A hyphen in the name selects the LOC prefix and anything else gets WH. "Sin
                // Ubicación" has no hyphen, so it is shown as "WH: Sin Ubicación".
                Text(
                    text = "• ${if (location.contains("-")) "LOC: $location" else "WH: $location"}",
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    text = "Cantidad: $quantity",
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
