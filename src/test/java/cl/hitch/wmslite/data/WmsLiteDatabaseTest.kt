/*
 * Stores rows through the DAOs of the Room database and reads them back. The rows are a user, the
 * config, documents that are filtered by type, marked current and deleted, and a product with its
 * line, batch and location nested under it. Every DAO call runs inside onIo on Dispatchers.IO.
 */
package cl.hitch.wmslite.data

import androidx.test.core.app.ApplicationProvider
import cl.hitch.wmslite.model.Config
import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.ProductBatchSerieEntity
import cl.hitch.wmslite.model.ProductEntity
import cl.hitch.wmslite.model.ProductLineEntity
import cl.hitch.wmslite.model.ProductLocationEntity
import cl.hitch.wmslite.model.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WmsLiteDatabaseTest {

    private val db = WmsLiteDatabase.getInstance(ApplicationProvider.getApplicationContext())

    /** Room refuses the main thread, as the repository's callers know (they use Dispatchers.IO). */
    private fun onIo(block: () -> Unit) = runBlocking(Dispatchers.IO) { block() }

    @Test
    fun userConfigAndDocumentsAreStoredAndReadBack() = onIo {
        val user = User("u1", 1, 10, 1001, "Ana", "Rojas", "Jefa", "Bodega", "", "ana@demo.cl", "11111111-1", "", 1)
        db.userDao().setUser(user)
        assertEquals(user, db.userDao().getUser())

        val config = Config("1", "N", "N", "Y", "Y", "01", "01,02", "Y")
        db.configDao().setConfig(config)
        assertEquals(config, db.configDao().getConfig())

        val reception = DocumentItem("recepcion-101", 101, 1001, "recepcion", "Prov", "P1", "2025-06-01", "", "01", 0, 0, "", "", "")
        val transfer = DocumentItem("transferencia-401", 401, 4101, "transferencia", "", "", "2025-06-02", "01", "02", 0, 0, "", "", "")
        db.documentDao().addDocument(reception)
        db.documentDao().addDocument(transfer)
        // Only the reception is compared, picked out by id. The next line only requires that every
        // row the type query returns is a reception, so the transfer added above must be left out.
        assertEquals(listOf(reception), db.documentDao().getDocumentsByType("recepcion").filter { it.id == reception.id })
        assertTrue(db.documentDao().getDocumentsByType("recepcion").none { it.type != "recepcion" })
        // The flag is set by the string id and read back by type and id.
        db.documentDao().updateCurrentDocument(reception.id, 1)
        assertEquals(1, db.documentDao().getDocumentById("recepcion", reception.id)?.current)
        // Deletion takes the type and the numeric docEntry 101, not the string id, and the check
        // reads by docEntry too.
        db.documentDao().deleteDocumentById("recepcion", 101)
        assertNull(db.documentDao().getDocumentByDocEntry("recepcion", 101))
    }

    @Test
    fun aProductIsReadBackWithItsLinesBatchesAndLocations() = onIo {
        val dao = db.productDao()
        // The rows chain by id: line l1 points at product p1, batch b1 at line l1, location loc1
        // at batch b1, and the product at document recepcion-101. getFullProductById rebuilds that
        // tree.
        dao.addProduct(ProductEntity("p1", "1001", "recepcion-101", "recepcion", 0, "B2001", "Perno", "PER", "[]", 1, 0, 24, 0, 0, 0))
        dao.addProductLine(ProductLineEntity("l1", "p1", 0, 24, 10, null, "01", 0, 0))
        dao.addProductBatchSerie(ProductBatchSerieEntity("b1", "l1", "L2401", "2026-01-31", 10))
        dao.addProductLocation(ProductLocationEntity("loc1", "b1", "01-A01", 10, "to"))

        val full = dao.getFullProductById("p1")!!
        assertEquals("B2001", full.product.itemCode)
        val line = full.lines.single()
        assertEquals(10, line.line.stockRead)
        val batch = line.batchSeries.single()
        assertEquals("L2401", batch.batch.batchSerieNumber)
        assertEquals("01-A01", batch.locations.single().location)
        // The product is found through its document id field.
        assertEquals(listOf("p1"), dao.getDocumentProductsByDocumentId("recepcion-101").map { it.id })
    }
}
