package cl.hitch.wmslite

import android.os.Looper
import cl.hitch.wmslite.model.Company
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.stubs.WmsStubServer
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Starts the replacement server on a free port of 127.0.0.1 and points the app at it. */
fun startStubServer(): WmsStubServer = WmsStubServer.start().also { System.setProperty("wmslite.server", it.baseUrl) }

/** Logs in as the seeded supervisor and loads the config, as the app does after login. */
suspend fun WmsLiteRepository.logInAsSupervisor() {
    setCompany(Company("DEMO", "Comercial Demo SpA"))
    login("11111111-1", "1234")
    getConfig()
}

/** Runs the main looper until the condition holds, or fails after 5 s. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    assertTrue("timed out", condition())
}
