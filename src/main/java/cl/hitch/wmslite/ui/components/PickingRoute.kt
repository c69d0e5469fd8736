/*
 * Turns a list of products into an ordered picking route and draws it with Compose.
 * transformToPickingSteps flattens each product's lines, batch/series entries and locations into
 * one step per location, spreads the product's read stock over those steps in order, and then
 * derives each step's status. PickingRoute rebuilds the steps on every recomposition and splits
 * them into completed and not-completed lists. It shows the not-completed steps first, then a
 * header that expands or collapses the completed ones. PickingStepItem draws one step, and
 * FinalDestinationItem draws a separate drop-off card.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.Product

/**
 * Route order is the nesting order of the input: products, then their lines, then batch/series
 * entries, then locations. Every location must have a non-null location, because the !! throws a
 * NullPointerException otherwise. An empty batch/series number is stored as null, so blank labels
 * can be hidden later.
 */
fun transformToPickingSteps(products: List<Product>): List<PickingStep> {
    val steps = mutableListOf<PickingStep>()
    // --- PASO 1: CREAR LOS PASOS DE LA RUTA ---
    for (product in products) {
        for (line in product.lines) {
            for (series in line.batchSeries) {
                for (loc in series.locations) {
                    steps.add(
                        PickingStep(
                            productCode = product.itemCode,
                            productName = product.name,
                            location = loc.location!!,
                            quantityToPick = loc.locationQuantity,
                            quantityPicked = 0,
                            batchOrSerie = series.batchSerieNumber.takeIf { it.isNotEmpty() },
                            status = StepStatus.PENDING
                        )
                    )
                }
            }
        }
    }
    // --- PASO 2: REPARTIR EL STOCK LEÍDO ENTRE LOS PASOS ---
    val productStock = products.associate { it.itemCode to it.stockRead }.toMutableMap()
    // Hands out each product's stockRead greedily in route order. For example, stockRead 7 over
    // two steps needing 5 and 4 gives picked 5 and then 2, leaving 0. A product code with no entry
    // counts as 0. A zero or negative remainder leaves the step untouched. If two products share
    // an itemCode, associate keeps the last one's stock.
    for (i in steps.indices) {
        val step = steps[i]
        val remaining = productStock[step.productCode] ?: 0
        if (remaining > 0) {
            // The step is capped at what it needs, so any surplus stays available for later steps
            // of the same product.
            val pickableQty = minOf(remaining, step.quantityToPick)
            steps[i] = step.copy(quantityPicked = pickableQty)
            productStock[step.productCode] = remaining - pickableQty
        }
    }
    // --- PASO 3: APLICAR LÓGICA DE ESTADOS ---
    val updatedSteps = steps.map { step ->
        val isCompleted = step.quantityPicked >= step.quantityToPick && step.quantityToPick > 0
        // A step needing 0 units can never be COMPLETED. Its picked amount is min(remaining, 0) =
        // 0, so it stays PENDING. In the 5/4 example, the second step with 2 of 4 becomes
        // IN_PROGRESS.
        val isInProgress = step.quantityPicked > 0 && !isCompleted
        // COMPLETED is tested first, so a fully picked step is never also marked in progress.
        // Steps with nothing picked keep PENDING.
        when {
            isCompleted -> step.copy(status = StepStatus.COMPLETED)
            isInProgress -> step.copy(status = StepStatus.IN_PROGRESS)
            else -> step
        }
    }
    // --- PASO 4: MARCAR COMO SKIPPED LOS PENDIENTES ANTERIORES AL PRIMERO EN PROGRESO ---
    val firstInProgressIndex = updatedSteps.indexOfFirst { it.status == StepStatus.IN_PROGRESS }
    // With no partially picked step there is no reference point, so nothing is marked SKIPPED.
    if (firstInProgressIndex == -1) {
        return updatedSteps
    }
    // Only PENDING steps before the first IN_PROGRESS one change. For example, [PENDING,
    // COMPLETED, IN_PROGRESS, PENDING] becomes [SKIPPED, COMPLETED, IN_PROGRESS, PENDING].
    // Completed steps and later pending steps are left as they are.
    return updatedSteps.mapIndexed { index, step ->
        if (step.status == StepStatus.PENDING && index < firstInProgressIndex) {
            step.copy(status = StepStatus.SKIPPED)
        } else {
            step
        }
    }
}

@Composable
fun PickingRoute(
    products: List<Product>,
    document: DocumentItem
) {
    // The steps are recomputed from products on each recomposition, not cached. partition keeps
    // route order in both lists. The pending list holds PENDING, IN_PROGRESS and SKIPPED steps
    // alike.
    val allSteps = transformToPickingSteps(products)
    val (completedSteps, pendingSteps) = allSteps.partition { it.status == StepStatus.COMPLETED }

    // The completed section starts collapsed. remember keeps the flag across recompositions, but
    // the flag resets when this composable leaves the composition.
    val isCompletedExpanded = remember { mutableStateOf(false) }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 16.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Lazy list keys must be unique across both sections. The section and position are part
        // of the key, so steps with the same product, location and batch/series stay distinct.
        items(
            count = pendingSteps.size,
            key = { index ->
                val item = pendingSteps[index]
                "P:$index:" + item.productCode + item.location + (item.batchOrSerie ?: "")
            }
        ) { index ->
            PickingStepItem(step = pendingSteps[index])
        }

        // The header is added only when at least one step is completed, so an all-pending route
        // shows no empty section.
        if (completedSteps.isNotEmpty()) {
            item {
                CompletedSectionHeader(
                    count = completedSteps.size,
                    isExpanded = isCompletedExpanded.value,
                    onClick = { isCompletedExpanded.value = !isCompletedExpanded.value }
                )
            }
        }

        // Completed rows exist in the list only while expanded. Collapsing removes them instead of
        // hiding them.
        if (isCompletedExpanded.value) {
            items(
                count = completedSteps.size,
                key = { index ->
                    val item = completedSteps[index]
                    "C:$index:" + item.productCode + item.location + (item.batchOrSerie ?: "")
                }
            ) { index ->
                PickingStepItem(step = completedSteps[index])
            }
        }
    }
}

@Composable
fun PickingStepItem(step: PickingStep) {
    // Only COMPLETED gets a check icon. The other statuses show just a colored circle: yellow for
    // in progress, the error color for skipped, the primary color for pending.
    val (iconBgColor, iconContentColor, icon) = when (step.status) {
        StepStatus.COMPLETED -> Triple(Color(0xFF388E3C), Color.White, Icons.Default.Check)
        StepStatus.IN_PROGRESS -> Triple(Color(0xFFFBC02D), Color.Black, null)
        StepStatus.SKIPPED -> Triple(MaterialTheme.colorScheme.error, MaterialTheme.colorScheme.onError, null)
        StepStatus.PENDING -> Triple(MaterialTheme.colorScheme.primary, MaterialTheme.colorScheme.onPrimary, null)
    }

    // Each step is a 32dp status circle, a 16dp gap, and a card that takes the remaining width
    // through weight(1f).
    Row(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.wrapContentHeight(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(iconBgColor),
                contentAlignment = Alignment.Center
            ) {
                // The icon is non-null only for COMPLETED, which is why its description is fixed
                // to that status.
                if (icon != null) {
                    Icon(
                        imageVector = icon,
                        contentDescription = "Completado",
                        modifier = Modifier.size(20.dp),
                        tint = iconContentColor
                    )
                }
            }
        }
        Spacer(modifier = Modifier.width(16.dp))

        Card(
            modifier = Modifier.weight(1f).padding(bottom = 16.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            Column(
                modifier = Modifier
                    .padding(16.dp)
            ) {
                Text(
                    text = "Producto: ${step.productCode}",
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "Ubicación: ${step.location}",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                // Null comes from an empty batch/series number in transformToPickingSteps. Blank
                // values are also hidden here.
                if (!step.batchOrSerie.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = "Lote/Serie: ${step.batchOrSerie}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                Spacer(modifier = Modifier.height(4.dp))
                // Completed steps report what was picked, and all others report what is required.
                // An in-progress step with 2 of 4 reads "Recoger: 4" and then "Faltan: 2" below
                // it.
                val quantityText = if (step.status == StepStatus.COMPLETED) "Recogiste: " else "Recoger: "
                val quantityValue = if (step.status == StepStatus.COMPLETED) step.quantityPicked else step.quantityToPick
                Text(
                    text = "$quantityText$quantityValue unidades",
                    color = MaterialTheme.colorScheme.secondary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyLarge
                )
                if (step.status == StepStatus.IN_PROGRESS) {
                    // For steps built by transformToPickingSteps, IN_PROGRESS implies picked is
                    // below required, so this is positive. The guard still hides zero or negative
                    // shortfalls.
                    val missingQuantity = step.quantityToPick - step.quantityPicked
                    if (missingQuantity > 0) {
                        Text(
                            text = "Faltan: $missingQuantity unidades",
                            modifier = Modifier.padding(top = 4.dp),
                            color = Color(0xFFC67402),
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }

                // The warning appears only for steps marked SKIPPED because a later step already
                // has partial picks.
                if (step.status == StepStatus.SKIPPED) {
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = "Te saltaste este paso",
                        color = MaterialTheme.colorScheme.error,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }
}

@Composable
fun CompletedSectionHeader(
    count: Int,
    isExpanded: Boolean,
    onClick: () -> Unit
) {
    // The whole row is the tap target. onClick is supplied by PickingRoute and flips its expansion
    // flag.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Icon(
            imageVector = Icons.Default.Check,
            contentDescription = "Completados",
            tint = Color(0xFF388E3C)
        )
        Text(
            text = "Completados ($count)",
            modifier = Modifier.weight(1f),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        // The arrow and its description follow isExpanded, which the caller owns. The header holds
        // no state of its own.
        Icon(
            imageVector = if (isExpanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
            contentDescription = if (isExpanded) "Ocultar" else "Mostrar"
        )
    }
}

@Composable
fun FinalDestinationItem(destination: String) {
    // A hyphen anywhere in the destination picks the location label. "A-01" gives "Dejar en
    // Ubicación", while "B1" gives "Dejar en Bodega".
    val label = if (destination.contains("-")) "Dejar en Ubicación" else "Dejar en Bodega"
    Row(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.wrapContentHeight(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.secondary),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.Flag,
                    contentDescription = "Destino Final",
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.onSecondary
                )
            }
        }
        Spacer(modifier = Modifier.width(16.dp))
        // Same circle, gap and weighted card layout as PickingStepItem. The secondaryContainer
        // color and the flag marker set it apart from step cards.
        Card(
            modifier = Modifier.weight(1f),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            Column(
                modifier = Modifier
                    .padding(16.dp)
            ) {
                Text(
                    text = label,
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = destination,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}
