/*
 * Shows the outcome of a send: a spinner with text while loading, otherwise a success image and
 * message, otherwise an error image and message, and nothing when none of these applies. The error
 * text is also pushed to the snackbar.
 */
package cl.hitch.wmslite.ui.send

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cl.hitch.wmslite.R

/**
 * Muestra el envío en curso, el mensaje de éxito o el error del servidor.
 */
@Composable
fun SendScreenContent(snackbarHostState: SnackbarHostState, uiState: SendViewState, innerPadding: PaddingValues) {
    // Keyed on the error text, so the snackbar shows once for each distinct error. The same error
    // arriving again does not show it again, and a new value cancels a snackbar still waiting.
    LaunchedEffect(uiState.error) {
        uiState.error?.let { snackbarHostState.showSnackbar(it) }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The order sets priority: loading wins over success, and success wins over error. A state
        // holding both success and error shows only success in the body, while the snackbar still
        // shows the error.
        if (uiState.isLoading) {
            CircularProgressIndicator()
            Spacer(modifier = Modifier.height(16.dp))
            Text("Enviando documento...")
        } else if (!uiState.success.isNullOrEmpty()) {
            Image(painter = painterResource(R.drawable.success), contentDescription = null, modifier = Modifier.size(120.dp))
            Spacer(modifier = Modifier.height(24.dp))
            Text(uiState.success, textAlign = TextAlign.Center)
        } else if (!uiState.error.isNullOrEmpty()) {
            Image(painter = painterResource(R.drawable.error), contentDescription = null, modifier = Modifier.size(120.dp))
            Spacer(modifier = Modifier.height(24.dp))
            Text(uiState.error, textAlign = TextAlign.Center)
        }
    }
}
