/*
 * Starts the app's user interface: when the activity is created it turns on edge-to-edge drawing
 * and shows the navigation graph inside the app theme.
 */
package cl.hitch.wmslite

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import cl.hitch.wmslite.navigation.WmsLiteNavigation
import cl.hitch.wmslite.ui.theme.WmsLiteTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Configuración Edge-to-Edge
        enableEdgeToEdge()

        // The navigation is nested in WmsLiteTheme, so every screen it shows picks up the theme's
        // colours and typography.
        setContent {
            WmsLiteTheme {
                WmsLiteNavigation()
            }
        }
    }
}
