package cl.hitch.wmslite.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apartment
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Warehouse
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Sealed class que representa los diferentes tipos de conteo de inventario
 * Cada tipo contiene toda la información necesaria para la UI
 */
sealed class CountType(
    val icon: ImageVector,
    val title: String,
    val description: String
) {
    /**
     * Contar todo lo de una ubicación particular en una bodega
     * @param location Nombre de la ubicación
     * @param warehouse Nombre de la bodega
     */
    data class EverythingInLocation(
        val location: String,
        val warehouse: String
    ) : CountType(
        icon = Icons.Default.Apartment,
        title = "Contar Ubicación Completa",
        description = "Contar todo el inventario en la ubicación $location de la bodega $warehouse"
    )

    /**
     * Contar todo lo de una bodega en general
     * @param warehouse Nombre de la bodega
     */
    data class EverythingInWarehouse(
        val warehouse: String
    ) : CountType(
        icon = Icons.Default.Warehouse,
        title = "Contar Bodega Completa",
        description = "Contar todo el inventario en la bodega: $warehouse"
    )

    /**
     * Contar un producto específico en una ubicación específica
     * @param productName Nombre del producto
     * @param productCode Código del producto
     * @param location Nombre de la ubicación
     * @param warehouse Nombre de la bodega
     */
    data class ProductInLocation(
        val productName: String,
        val productCode: String,
        val location: String,
        val warehouse: String
    ) : CountType(
        icon = Icons.Default.Archive,
        title = "Contar Producto en Ubicación",
        description = "Contar el producto $productName ($productCode) en la ubicación $location de la bodega $warehouse"
    )

    /**
     * Contar un producto en todas las ubicaciones de una bodega
     * @param productName Nombre del producto
     * @param productCode Código del producto
     * @param warehouse Nombre de la bodega
     */
    data class ProductInWarehouse(
        val productName: String,
        val productCode: String,
        val warehouse: String
    ) : CountType(
        icon = Icons.Default.Inventory2,
        title = "Contar Producto en Bodega",
        description = "Contar el producto $productName ($productCode) en toda la bodega: $warehouse"
    )
}
