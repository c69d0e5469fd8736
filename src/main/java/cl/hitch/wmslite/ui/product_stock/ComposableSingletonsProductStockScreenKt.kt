/*
 * Provides the composable pieces that the product stock screen reuses as single values: a
 * back-arrow icon, a snackbar lifted 48 dp off the bottom edge, and a snackbar host that draws
 * each message with that snackbar.
 */
package cl.hitch.wmslite.ui.product_stock

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsProductStockScreenKt {
  val `lambda-1`: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "Volver")
  }

  val `lambda-2`: @Composable (SnackbarData) -> Unit = @Composable { data: SnackbarData ->
    Snackbar(
      snackbarData = data,
      modifier = Modifier.padding(bottom = 48.dp)
    )
  }

  /**
   * Passes `lambda-2` as the snackbar slot, so messages shown through this host keep the 48 dp
   * bottom padding.
   */
  val `lambda-3`: @Composable (SnackbarHostState) -> Unit = @Composable { it: SnackbarHostState ->
    SnackbarHost(hostState = it, snackbar = `lambda-2`)
  }
}
