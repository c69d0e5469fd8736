/*
 * Describes the four kinds of count a worker can be asked to make: a whole location, one SKU in a
 * location, a whole warehouse, or one SKU in a warehouse. Each subclass fixes an icon, a Spanish
 * group title and an instruction, and shows its location code or warehouse name as the value after
 * the instruction. Being sealed, the set is closed, so a `when` over it can be exhaustive.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Place
import androidx.compose.ui.graphics.vector.ImageVector

sealed class SimpleCountType(
    val icon: ImageVector,
    val groupTitle: String,
    val instruction: String,
    val displayValue: String,
) {
    class Location(
        val code: String,
    ) : SimpleCountType(
        icon = Icons.Filled.Place,
        groupTitle = "Inventario de Ubicaciones",
        instruction = "Contar toda la ubicación:",
        displayValue = code,
    )

    /**
     * The SKU goes into the instruction text, so only the location is left for displayValue.
     */
    class ProductInLocation(
        val sku: String,
        val location: String,
    ) : SimpleCountType(
        icon = Icons.Filled.Place,
        groupTitle = "Productos en Ubicación",
        instruction = "Contar el producto $sku en la ubicación:",
        displayValue = location,
    )

    class Warehouse(
        val name: String,
    ) : SimpleCountType(
        icon = Icons.Filled.Home,
        groupTitle = "Inventario de Bodegas",
        instruction = "Contar todo el inventario en la bodega:",
        displayValue = name,
    )

    class ProductInWarehouse(
        val sku: String,
        val warehouse: String,
    ) : SimpleCountType(
        icon = Icons.Filled.Home,
        groupTitle = "Productos en Bodega",
        instruction = "Contar el producto $sku en la bodega:",
        displayValue = warehouse,
    )
}
