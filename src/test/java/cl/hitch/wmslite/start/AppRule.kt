package cl.hitch.wmslite.start

import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.test.core.app.ApplicationProvider
import cl.hitch.wmslite.stubs.WmsStubServer
import com.google.firebase.FirebaseApp

/**
 * What the host does before MainActivity starts: the replacement server on 127.0.0.1, the app
 * pointed at it, and FirebaseApp initialised (Android runs FirebaseInitProvider; Robolectric runs
 * no provider).
 */
class AppHost {
    val server: WmsStubServer = WmsStubServer.start().also { System.setProperty("wmslite.server", it.baseUrl) }

    init {
        FirebaseApp.initializeApp(ApplicationProvider.getApplicationContext<Context>())
    }

    fun stop() {
        server.stop()
        FirebaseApp.clearInstancesForTest()
    }
}

/** Waits for a text that the server's answer brings. */
fun AndroidComposeTestRule<*, *>.waitForText(text: String, timeoutMillis: Long = 10_000) =
    waitUntil(timeoutMillis) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
