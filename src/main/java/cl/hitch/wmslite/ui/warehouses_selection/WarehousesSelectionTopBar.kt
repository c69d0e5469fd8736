/*
 * Top bar for the warehouse selection screen whose back arrow resets the view model's state and
 * returns to the Transfer module, skipping the finishSelection step that finishSelectionAndReset
 * runs.
 */
package cl.hitch.wmslite.ui.warehouses_selection

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import cl.hitch.wmslite.model.ModuleType

/**
 * TopAppBar is experimental in Material 3, so calling it needs this opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun WarehousesSelectionTopBar(
    viewModel: WarehousesSelectionViewModel,
    goBack: (ModuleType) -> Unit,
) {
    TopAppBar(
        title = { Text(text = "Bodegas") },
        navigationIcon = {
            IconButton(
                onClick = {
                    viewModel.resetState()
                    goBack(ModuleType.Transfer)
                },
            ) {
                // With a null contentDescription, screen readers announce no label for this back
                // button.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                )
            }
        },
    )
}
