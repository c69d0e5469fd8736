/*
 * Stores and reads one configuration record in the `config` table as a Config. Insert, delete and
 * update each use a statement adapter built once in init, which binds every Config field to a
 * numbered parameter. The write methods pass those adapters a connection inside a write
 * transaction on the shared RoomDatabase. getConfig prepares its own query instead, finds columns
 * by name and builds at most one Config from the row whose id matches 1. Because the insert
 * ignores conflicts, an existing record is changed through updateConfig, not setConfig.
 */
package cl.hitch.wmslite.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import cl.hitch.wmslite.model.Config
import kotlin.collections.emptyList
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ConfigDao_Impl(
  __db: RoomDatabase,
) : ConfigDao {
  /**
   * Shared database that every performBlocking call borrows a connection from; the adapters hold
   * no connection of their own.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfConfig: EntityInsertAdapter<Config>

  private val __deleteAdapterOfConfig: EntityDeleteOrUpdateAdapter<Config>

  private val __updateAdapterOfConfig: EntityDeleteOrUpdateAdapter<Config>
  init {
    this.__db = __db
    // Adapter behind setConfig. With INSERT OR IGNORE, a Config whose id is already stored, or
    // that breaks any other unique constraint, is dropped without an error, so a second setConfig
    // with the same id leaves the first row's values in place.
    this.__insertAdapterOfConfig = object : EntityInsertAdapter<Config>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `config` (`id`,`reception_purchase_order_draft`,`reception_reserve_invoice_draft`,`reception_purchase_order_document`,`reception_reserve_invoice_document`,`reception_default_warehouse`,`reception_warehouse`,`reception_partial_approval`) VALUES (?,?,?,?,?,?,?,?)"

      // Parameter positions follow the column list in createQuery one to one: 1 is id and 8 is
      // reception_partial_approval. A new column means changing this SQL, this method and the
      // update adapter together.
      protected override fun bind(statement: SQLiteStatement, entity: Config) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.receptionPurchaseOrderDraft)
        statement.bindText(3, entity.receptionReserveInvoiceDraft)
        statement.bindText(4, entity.receptionPurchaseOrderDocument)
        statement.bindText(5, entity.receptionReserveInvoiceDocument)
        statement.bindText(6, entity.receptionDefaultWarehouse)
        statement.bindText(7, entity.receptionWarehouse)
        statement.bindText(8, entity.receptionPartialApproval)
      }
    }
    // Adapter behind deleteConfig. Only the id is bound, so the other fields of the passed Config
    // play no part, and an id that is not stored deletes nothing.
    this.__deleteAdapterOfConfig = object : EntityDeleteOrUpdateAdapter<Config>() {
      protected override fun createQuery(): String = "DELETE FROM `config` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Config) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfConfig = object : EntityDeleteOrUpdateAdapter<Config>() {
      // UPDATE OR ABORT stops this statement and undoes its change when it hits a constraint
      // conflict, and reports that as an error.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `config` SET `id` = ?,`reception_purchase_order_draft` = ?,`reception_reserve_invoice_draft` = ?,`reception_purchase_order_document` = ?,`reception_reserve_invoice_document` = ?,`reception_default_warehouse` = ?,`reception_warehouse` = ?,`reception_partial_approval` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Config) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.receptionPurchaseOrderDraft)
        statement.bindText(3, entity.receptionReserveInvoiceDraft)
        statement.bindText(4, entity.receptionPurchaseOrderDocument)
        statement.bindText(5, entity.receptionReserveInvoiceDocument)
        statement.bindText(6, entity.receptionDefaultWarehouse)
        statement.bindText(7, entity.receptionWarehouse)
        statement.bindText(8, entity.receptionPartialApproval)
        // The ninth parameter feeds the WHERE clause with the same id that position 1 writes. The
        // row is found by the entity's id and the key stays the same. A Config whose id is not
        // stored updates no row.
        statement.bindText(9, entity.id)
      }
    }
  }

  /**
   * All three writes pass isReadOnly = false and inTransaction = true, so each insert, delete or
   * update runs alone in a write transaction.
   */
  public override fun setConfig(config: Config): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfConfig.insert(_connection, config)
  }

  public override fun deleteConfig(config: Config): Unit = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfConfig.handle(_connection, config)
  }

  public override fun updateConfig(config: Config): Unit = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfConfig.handle(_connection, config)
  }

  public override fun getConfig(): Config? {
    // Only the row whose id compares equal to 1 is read. A Config saved under any other id is
    // never returned here, even when it is the only row.
    val _sql: String = "SELECT c.* FROM config c WHERE c.id = 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are found by name once, before stepping. A column missing from the
        // table throws here instead of reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfReceptionPurchaseOrderDraft: Int = getColumnIndexOrThrow(_stmt, "reception_purchase_order_draft")
        val _columnIndexOfReceptionReserveInvoiceDraft: Int = getColumnIndexOrThrow(_stmt, "reception_reserve_invoice_draft")
        val _columnIndexOfReceptionPurchaseOrderDocument: Int = getColumnIndexOrThrow(_stmt, "reception_purchase_order_document")
        val _columnIndexOfReceptionReserveInvoiceDocument: Int = getColumnIndexOrThrow(_stmt, "reception_reserve_invoice_document")
        val _columnIndexOfReceptionDefaultWarehouse: Int = getColumnIndexOrThrow(_stmt, "reception_default_warehouse")
        val _columnIndexOfReceptionWarehouse: Int = getColumnIndexOrThrow(_stmt, "reception_warehouse")
        val _columnIndexOfReceptionPartialApproval: Int = getColumnIndexOrThrow(_stmt, "reception_partial_approval")
        val _result: Config?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpReceptionPurchaseOrderDraft: String
          _tmpReceptionPurchaseOrderDraft = _stmt.getText(_columnIndexOfReceptionPurchaseOrderDraft)
          val _tmpReceptionReserveInvoiceDraft: String
          _tmpReceptionReserveInvoiceDraft = _stmt.getText(_columnIndexOfReceptionReserveInvoiceDraft)
          val _tmpReceptionPurchaseOrderDocument: String
          _tmpReceptionPurchaseOrderDocument = _stmt.getText(_columnIndexOfReceptionPurchaseOrderDocument)
          val _tmpReceptionReserveInvoiceDocument: String
          _tmpReceptionReserveInvoiceDocument = _stmt.getText(_columnIndexOfReceptionReserveInvoiceDocument)
          val _tmpReceptionDefaultWarehouse: String
          _tmpReceptionDefaultWarehouse = _stmt.getText(_columnIndexOfReceptionDefaultWarehouse)
          val _tmpReceptionWarehouse: String
          _tmpReceptionWarehouse = _stmt.getText(_columnIndexOfReceptionWarehouse)
          val _tmpReceptionPartialApproval: String
          _tmpReceptionPartialApproval = _stmt.getText(_columnIndexOfReceptionPartialApproval)
          _result =
              Config(_tmpId,_tmpReceptionPurchaseOrderDraft,_tmpReceptionReserveInvoiceDraft,_tmpReceptionPurchaseOrderDocument,_tmpReceptionReserveInvoiceDocument,_tmpReceptionDefaultWarehouse,_tmpReceptionWarehouse,_tmpReceptionPartialApproval)
        } else {
          // No matching row, for example before any matching setConfig, gives null rather than an
          // exception.
          _result = null
        }
        _result
      } finally {
        // The finally block releases the prepared statement even when getText or the Config
        // constructor throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Every Config field is a String that is bound and read as text, so no type converters are
     * needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
