/*
 * Shows a spinner centred in the available space while a flag is set.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun ShowProgressIndicator( show: Boolean) {
    // When show is false nothing is emitted at all.
    if (show) {
        // Filling the parent's constraints lets the indicator sit in the centre, not where the
        // caller places it.
        Box(modifier = Modifier.fillMaxSize()) {
            // Tinted with onBackground so it contrasts with the theme background.
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colorScheme.onBackground
            )
        }
    }
}
