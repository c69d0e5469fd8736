/*
 * Renders one product in a picking list as a card holding a header, a quantity summary and a stock
 * breakdown grouped by warehouse and then by location. PickingProductCard owns the showMenu flag:
 * the header's menu action sets it to true, and the options dialog is shown while it stays true.
 * Each dialog option is passed to onMenuClick as a ProductMenuOption, while a tap on the card
 * itself goes to onClick. PickingProductInformation only reads the location map and never changes
 * it.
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
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cl.hitch.wmslite.model.Product

@Composable
fun PickingProductCard(
    product: Product,
    location: MutableMap<String, MutableMap<String?, Int>>,
    target: String,
    onMenuClick: (ProductMenuOption) -> Unit,
    onClick: () -> Unit
) {
    // Kept with remember, so the flag survives recomposition but starts at false again whenever
    // the card re-enters composition.
    var showMenu by remember { mutableStateOf(false) }

    Card(
        shape = RoundedCornerShape(8.dp),
        onClick = onClick,
        backgroundColor = Color.White,
        border = BorderStroke(1.dp, Color.LightGray),
        modifier = Modifier
            .padding(8.dp),
    ) {
        Column (
            modifier = Modifier
                .padding(top = 8.dp, bottom = 8.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Header(
                product = product,
                target = target,
                onMenuClick = { showMenu = true },
            )

            Spacer(modifier = Modifier.height(4.dp))

            PickingProductInformation(product, location)

            // The dialog exists only while showMenu is true. In this function, only onDismiss sets
            // the flag back to false.
            if (showMenu) {
                ProductAlertDialog(
                    product,
                    onEditClick = { onMenuClick(ProductMenuOption.BatchSeries) },
                    onStockClick = { onMenuClick(ProductMenuOption.Stock) },
                    onRemoveClick = { onMenuClick(ProductMenuOption.Remove) },
                    onAlternativesClick = { onMenuClick(ProductMenuOption.Alternatives) },
                    onConfirmClick = { onMenuClick(ProductMenuOption.LocationSetting) },
                    onDismiss = { showMenu = false }
                )
            }
        }
    }
}

/**
 * Emits a Row, a Spacer and the warehouse rows with no container of its own, so they stack inside
 * the caller's Column.
 */
@Composable
fun PickingProductInformation(
    product: Product,
    location: MutableMap<String, MutableMap<String?, Int>>,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The document quantity is shown only when documentType is none of the six listed types.
        // For example, "salida" prints "CANTIDAD: -", while any other type prints stockDocument.
        Text(
            text = "CANTIDAD: ${if (product.documentType !in listOf("_transferencia_", "entrada", "salida", "recuento", "inventory", "recepcion")) product.stockDocument else "-"}",
            color = MaterialTheme.colors.primaryVariant,
            fontWeight = FontWeight.Medium,
            modifier = Modifier
                .padding(start = 16.dp)
        )

        Spacer(modifier = Modifier.width(16.dp))

        Text(
            text = "LEIDO: ${product.stockRead}",
            color = MaterialTheme.colors.primaryVariant,
            fontWeight = FontWeight.Medium,
        )
    }

    Spacer(modifier = Modifier.height(10.dp))

    // Entries are drawn in the map's own iteration order. Each warehouse gets a summary row,
    // followed by one row per named location.
    for ((warehouseName, ub) in location) {
        Row(
            modifier = Modifier
                .padding(start = 16.dp, end = 64.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With weight(1f), a long warehouse name is cut with an ellipsis instead of pushing
            // the quantity off the row.
            Text(
                text = "Bodega: $warehouseName",
                modifier = Modifier.weight(1f), // Keeps the first text at the start
                color = MaterialTheme.colors.primaryVariant,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // The total adds every location count, including the entry with a null key. For
            // example, {null: 2, "A1": 3} shows "CANT.: 5", but only the A1 row is listed below
            // it.
            Text(
                text = "CANT.: ${ub.values.sum()}",
                color = MaterialTheme.colors.primaryVariant,
                fontWeight = FontWeight.Medium,
            )
        }

        // Inside the lambda, ub names the location key and shadows the outer map also named ub.
        ub.forEach { (ub, cant) ->
            if (ub == null) {
                // Returning from the lambda skips only this entry, like continue, so quantities
                // without a location appear only in the warehouse total.
                return@forEach
            }

            Row(
                modifier = Modifier
                    .padding(start = 32.dp, end = 16.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "UB: $ub",
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colors.secondaryVariant,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                Text(
                    text = "CANT.: $cant",
                    color = MaterialTheme.colors.primaryVariant,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}
