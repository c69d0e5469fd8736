/*
 * Renders one row of a lazy package list. The index picks a package id, the id looks up its
 * Packing in the map, and the first item's package number goes to PackageCardContent inside a
 * white card that reports the id when clicked.
 */
package cl.hitch.wmslite.ui.packages

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import cl.hitch.wmslite.model.Packing

internal class PackageListItemContent(
    private val items: List<String>,
    private val packages: Map<String, Packing>,
    private val onPackageSelected: (String) -> Unit,
) {
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val packageId = items[index]
        // This throws IllegalStateException if the id has no entry in the packages map.
        val pkg = checkNotNull(packages[packageId])
        // The package must have at least one item.
        val packageNumber = pkg.items[0].packageNumber

        Row(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Keyed on the callback and the id, so the click lambda is rebuilt only when either
            // changes, not on every recomposition.
            val onClick = remember(onPackageSelected, packageId) {
                { onPackageSelected(packageId) }
            }
            @Suppress("DEPRECATION")
            Card(
                onClick = onClick,
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = Color.White,
                border = BorderStroke(1.dp, Color.LightGray),
            ) {
                PackageCardContent(pkg, packageNumber)
            }
        }
    }
}
