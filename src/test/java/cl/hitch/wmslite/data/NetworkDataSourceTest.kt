/*
 * Calls NetworkDataSource directly against a stub server. Because JUnit builds a new instance for
 * each test, each test starts its own server, and the After method stops it.
 */
package cl.hitch.wmslite.data

import cl.hitch.wmslite.model.DocDetails
import cl.hitch.wmslite.model.DocHeader
import cl.hitch.wmslite.model.DocumentCreationParams
import cl.hitch.wmslite.startStubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's data layer against the replacement server in stubs/. */
@RunWith(RobolectricTestRunner::class)
class NetworkDataSourceTest {

    /**
     * Initialised before remote, so the server's address is in the system property by the time
     * NetworkDataSource is built.
     */
    private val server = startStubServer()
    private val remote = NetworkDataSource()

    @After
    fun stop() = server.stop()

    @Test
    fun loginReturnsTheHeadersTokenAndTheUserAndAWrongPasswordsMessage() = runBlocking {
        val (token, user) = remote.login("11111111-1", "1234", "DEMO")
        assertTrue(!token.isNullOrEmpty())
        assertEquals("Ana", user.firstName)

        // A wrong password throws instead of returning, and the exception's message carries the
        // server's ERROR text.
        val error = runCatching { remote.login("11111111-1", "mala", "DEMO") }.exceptionOrNull()
        assertTrue(error?.message.orEmpty().contains("ERROR"))
    }

    @Test
    fun aReceptionReturnsItsNumberAndThePurchaseOrderLeavesThePendingList() = runBlocking {
        val token = remote.login("11111111-1", "1234", "DEMO").first!!
        assertTrue(remote.getPendients(token, "DEMO").purchaseOrders.any { it.docNum == 1002 })

        fun reception(quantity: Int) = DocumentCreationParams(
            header = DocHeader(1002, 102, "P76000002-2"),
            docDetail = listOf(DocDetails("A1002", quantity, 0, "01", null, isSwap = 0))
        )
        // One over what the order line still accepts comes back as a string containing ERROR
        // rather than as an exception. Exactly 40 is taken, returns the new document's number and
        // removes order 1002 from the pending list.
        val over = remote.createMerchandiseEntryPurchase(reception(41), token, "DEMO")
        assertTrue(over, over.contains("ERROR"))

        val number = remote.createMerchandiseEntryPurchase(reception(40), token, "DEMO")
        assertTrue(number, number.toInt() > 0)
        assertFalse(remote.getPendients(token, "DEMO").purchaseOrders.any { it.docNum == 1002 })
    }
}
