/*
 * Launches the app on AppHost and works through the login screen. It writes a PNG of that screen
 * and logs the seeded supervisor in and out. It also checks that a wrong password shows the
 * server's message and leaves the user unauthenticated. Native graphics mode is what lets the
 * capture draw real pixels.
 */
package cl.hitch.wmslite.start

import android.graphics.Bitmap
import android.os.Looper
import androidx.test.core.view.captureToBitmapAsync
import java.io.File
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The app from its start: the login screen and its screenshot, log in, a wrong password, log out. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginHomeStartTest {

    private val app = AppHost()

    @After
    fun stop() = app.stop()

    @Test
    fun theLoginScreenShowsTheCompaniesAndAScreenshotIsWritten() {
        app.start().waitFor("Comercial Demo")
        var future: java.util.concurrent.Future<Bitmap>? = null
        // The capture finishes on the main looper, so the loop below idles it until the future is
        // done.
        app.scenario.onActivity { future = it.window.decorView.captureToBitmapAsync() }
        while (!future!!.isDone) shadowOf(Looper.getMainLooper()).idle()
        File("target/screenshots").mkdirs()
        File("target/screenshots/login.png").outputStream().use { future!!.get().compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun logInThenLogOut() {
        app.start().logIn()
        assertTrue(app.repository.isAuth())
        // The logout button is found by its test tag, which AppHost's text matching also accepts.
        app.click("home.btnLogout")
        app.click("Confirmar")
        app.waitFor("Ingresar")
        assertFalse(app.repository.isAuth())
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        app.start().waitFor("Comercial Demo")
        app.type("RUT", "11111111-1")
        app.type("Contraseña", "mala")
        app.click("Ingresar")
        app.waitFor("ERROR")
        assertFalse(app.repository.isAuth())
    }
}
