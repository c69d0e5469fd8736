/*
 * Implements InventoryCountLocationDao against the inventory_count_locations table using raw
 * statements on a RoomDatabase connection. One insert adapter serves both the single-row and list
 * inserts. The read method binds the document id, finds each column by name and maps every row to
 * an InventoryCountLocation. Each call runs through performBlocking, so it blocks the calling
 * thread until the database work is done. Writes are flagged as read-write inside a transaction,
 * and the read is flagged read-only outside one.
 */
package cl.hitch.wmslite.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import cl.hitch.wmslite.model.InventoryCountLocation
import kotlin.collections.emptyList
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class InventoryCountLocationDao_Impl(
  __db: RoomDatabase,
) : InventoryCountLocationDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfInventoryCountLocation: EntityInsertAdapter<InventoryCountLocation>
  init {
    this.__db = __db
    // Built once in init and reused by both insert methods. The column order in the SQL fixes the
    // bind positions 1 to 6 used below.
    this.__insertAdapterOfInventoryCountLocation = object : EntityInsertAdapter<InventoryCountLocation>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `inventory_count_locations` (`id`,`document_id`,`product_code`,`product_name`,`warehouse`,`location`) VALUES (?,?,?,?,?,?)"

      // id, documentId and warehouse are bound as text directly. productCode, productName and
      // location may be null, and each is bound as SQL NULL in that case. For example, a location
      // of null with a warehouse of "01" binds NULL at position 6 and "01" at position 5.
      protected override fun bind(statement: SQLiteStatement, entity: InventoryCountLocation) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.documentId)
        val _tmpProductCode: String? = entity.productCode
        if (_tmpProductCode == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpProductCode)
        }
        val _tmpProductName: String? = entity.productName
        if (_tmpProductName == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpProductName)
        }
        statement.bindText(5, entity.warehouse)
        val _tmpLocation: String? = entity.location
        if (_tmpLocation == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpLocation)
        }
      }
    }
  }

  /**
   * The list is inserted inside one transaction. If one row aborts on a constraint, the exception
   * leaves the call and the transaction does not commit, so rows from the same list that were
   * already inserted are not kept. An empty list inserts nothing.
   */
  public override fun addInventoryCountLocations(items: List<InventoryCountLocation>): Unit =
      performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfInventoryCountLocation.insert(_connection, items)
  }

  public override fun addInventoryCountLocation(item: InventoryCountLocation): Unit =
      performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfInventoryCountLocation.insert(_connection, item)
  }

  /**
   * The statement is opened, bound to documentId at position 1 and stepped row by row. The finally
   * block closes it even if reading fails. A document with no rows gives an empty list, not null.
   */
  public override fun getInventoryCountLocations(documentId: String): List<InventoryCountLocation> {
    val _sql: String = "SELECT * FROM inventory_count_locations WHERE document_id = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, documentId)
        // Indices are looked up by column name, so the mapping does not depend on the table's
        // column order. If a named column is missing, the call throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDocumentId: Int = getColumnIndexOrThrow(_stmt, "document_id")
        val _columnIndexOfProductCode: Int = getColumnIndexOrThrow(_stmt, "product_code")
        val _columnIndexOfProductName: Int = getColumnIndexOrThrow(_stmt, "product_name")
        val _columnIndexOfWarehouse: Int = getColumnIndexOrThrow(_stmt, "warehouse")
        val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
        val _result: MutableList<InventoryCountLocation> = mutableListOf()
        // Each step() that returns true is one row. For the three nullable columns, isNull is
        // checked before getText, so a NULL value becomes a Kotlin null.
        while (_stmt.step()) {
          val _item: InventoryCountLocation
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpDocumentId: String
          _tmpDocumentId = _stmt.getText(_columnIndexOfDocumentId)
          val _tmpProductCode: String?
          if (_stmt.isNull(_columnIndexOfProductCode)) {
            _tmpProductCode = null
          } else {
            _tmpProductCode = _stmt.getText(_columnIndexOfProductCode)
          }
          val _tmpProductName: String?
          if (_stmt.isNull(_columnIndexOfProductName)) {
            _tmpProductName = null
          } else {
            _tmpProductName = _stmt.getText(_columnIndexOfProductName)
          }
          val _tmpWarehouse: String
          _tmpWarehouse = _stmt.getText(_columnIndexOfWarehouse)
          val _tmpLocation: String?
          if (_stmt.isNull(_columnIndexOfLocation)) {
            _tmpLocation = null
          } else {
            _tmpLocation = _stmt.getText(_columnIndexOfLocation)
          }
          _item = InventoryCountLocation(_tmpId,_tmpDocumentId,_tmpProductCode,_tmpProductName,_tmpWarehouse,_tmpLocation)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * use closes the statement after a single step(), which runs the delete. A document id with no
   * rows deletes nothing.
   */
  public override fun deleteInventoryCountLocations(documentId: String): Unit =
      performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM inventory_count_locations WHERE document_id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, documentId)
      _stmt.step()
    }
  }

  public companion object {
    /**
     * No type converters are needed, because every column is text.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
