/*
 * Application class that Hilt sets up at app start, after which Hilt injects the repository field.
 */
package cl.hitch.wmslite

import android.app.Application
import cl.hitch.wmslite.repository.WmsLiteRepository
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

/**
 * Aplicación principal de WmsLite con Hilt
 */
@HiltAndroidApp(Application::class)
class WmsLiteApp: Hilt_WmsLiteApp() {

    @Inject
    lateinit var repository: WmsLiteRepository

}
