package cl.hitch.wmslite.start

import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.view.captureToBitmapAsync
import cl.hitch.wmslite.MainActivity
import java.io.File
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The app from its start: the login screen with the server's companies, and a wrong password. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginHomeStartTest {

    private val host = AppHost()

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun stop() = host.stop()

    @Test
    fun theLoginScreenShowsTheCompaniesAndAScreenshotIsWritten() {
        compose.waitForText("Comercial Demo")
        val future = compose.activity.window.decorView.captureToBitmapAsync()
        while (!future.isDone) shadowOf(Looper.getMainLooper()).idle()
        File("target/screenshots").mkdirs()
        File("target/screenshots/login.png").outputStream().use { future.get().compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        compose.waitForText("Comercial Demo")
        compose.onNodeWithText("RUT").performTextInput("11111111-1")
        compose.onNodeWithText("Contraseña").performTextInput("mala")
        compose.onNodeWithText("Ingresar").performClick()
        compose.waitForText("ERROR")
    }
}
