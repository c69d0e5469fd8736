/*
 * Implements WarehouseDao with raw statements on a RoomDatabase connection. A single insert
 * adapter binds code, name and manage_bin in order. The read maps each row back into a Warehouse,
 * and the delete clears the whole table. Each call blocks its thread through performBlocking, with
 * writes run in a transaction.
 */
package cl.hitch.wmslite.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import cl.hitch.wmslite.model.Warehouse
import kotlin.collections.emptyList
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class WarehouseDao_Impl(
  __db: RoomDatabase,
) : WarehouseDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfWarehouse: EntityInsertAdapter<Warehouse>
  init {
    this.__db = __db
    this.__insertAdapterOfWarehouse = object : EntityInsertAdapter<Warehouse>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `warehouses` (`code`,`name`,`manage_bin`) VALUES (?,?,?)"

      // manageBin is an Int stored as a SQLite integer, so it is widened with toLong. For example,
      // 1 binds as 1L.
      protected override fun bind(statement: SQLiteStatement, entity: Warehouse) {
        statement.bindText(1, entity.code)
        statement.bindText(2, entity.name)
        statement.bindLong(3, entity.manageBin.toLong())
      }
    }
  }

  /**
   * Runs in one transaction. A constraint violation on any warehouse throws, so the batch does not
   * commit.
   */
  public override fun addWarehouses(warehouses: List<Warehouse>): Unit =
      performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfWarehouse.insert(_connection, warehouses)
  }

  public override fun getWarehouses(): List<Warehouse> {
    val _sql: String = "SELECT * FROM warehouses"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfManageBin: Int = getColumnIndexOrThrow(_stmt, "manage_bin")
        val _result: MutableList<Warehouse> = mutableListOf()
        while (_stmt.step()) {
          val _item: Warehouse
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpManageBin: Int
          // The stored integer is read as a Long and narrowed back to Int. For example, 0L becomes
          // 0, matching how bind widened it.
          _tmpManageBin = _stmt.getLong(_columnIndexOfManageBin).toInt()
          _item = Warehouse(_tmpCode,_tmpName,_tmpManageBin)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Has no WHERE clause and removes every row. A single step() runs the delete, then use closes
   * the statement.
   */
  public override fun deleteWarehouses(): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM warehouses"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
