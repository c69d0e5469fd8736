/*
 * Starts the application that Robolectric builds from the manifest and checks that it is a
 * WmsLiteApp whose repository has been injected.
 */
package cl.hitch.wmslite

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun theManifestsApplicationStartsAndHiltInjectsTheRepository() {
        val app = ApplicationProvider.getApplicationContext<android.content.Context>()
        assert(app is WmsLiteApp)
        assertNotNull((app as WmsLiteApp).repository)
    }
}
