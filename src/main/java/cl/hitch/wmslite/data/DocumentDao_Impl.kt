/*
 * Saves DocumentItem rows in the `documents` table and reads them back. Inserts replace any
 * conflicting row, so addDocument also overwrites a stored document that has the same id. Integer
 * fields travel as SQLite integers through bindLong and are narrowed back with toInt when read.
 * Reads run read-only without a transaction, while each write runs in its own write transaction.
 * Every statement prepared here is closed in a finally block. A row whose current column holds 1
 * marks the active document: updateCurrentDocument sets that flag and currentDocument fetches the
 * row.
 */
package cl.hitch.wmslite.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import cl.hitch.wmslite.model.DocumentItem
import kotlin.collections.emptyList
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class DocumentDao_Impl(
  __db: RoomDatabase,
) : DocumentDao {
  /**
   * Database whose connections every query and write in this class borrows through
   * performBlocking.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfDocumentItem: EntityInsertAdapter<DocumentItem>

  private val __deleteAdapterOfDocumentItem: EntityDeleteOrUpdateAdapter<DocumentItem>
  init {
    this.__db = __db
    // Adapter behind addDocument. INSERT OR REPLACE deletes any row that clashes on a unique key,
    // such as the same id, and then inserts. A second addDocument with id "A" therefore keeps only
    // the newer values.
    this.__insertAdapterOfDocumentItem = object : EntityInsertAdapter<DocumentItem>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `documents` (`id`,`doc_entry`,`doc_num`,`type`,`cardname`,`cardcode`,`date`,`initial_warehouse`,`target_warehouse`,`finish`,`current`,`itemcode`,`name`,`inventory_in`,`inventory_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Positions 1 to 15 follow the column order in the INSERT text. The read methods find the
      // same columns by name, so both lists must change together when a field is added.
      protected override fun bind(statement: SQLiteStatement, entity: DocumentItem) {
        statement.bindText(1, entity.id)
        // Int fields are bound with bindLong after toLong, and the readers reverse this with
        // getLong().toInt(). A docEntry of 1523 is stored as 1523 and comes back as 1523.
        statement.bindLong(2, entity.docEntry.toLong())
        statement.bindLong(3, entity.docNum.toLong())
        statement.bindText(4, entity.type)
        statement.bindText(5, entity.cardName)
        statement.bindText(6, entity.cardCode)
        statement.bindText(7, entity.date)
        statement.bindText(8, entity.initialWarehouse)
        statement.bindText(9, entity.targetWarehouse)
        statement.bindLong(10, entity.finish.toLong())
        statement.bindLong(11, entity.current.toLong())
        statement.bindText(12, entity.itemCode)
        statement.bindText(13, entity.name)
        statement.bindText(14, entity.inventoryIn)
        statement.bindLong(15, entity.inventoryType.toLong())
      }
    }
    // Adapter behind deleteDocument. The row is chosen by id alone, so the type and the other
    // fields of the passed item play no part.
    this.__deleteAdapterOfDocumentItem = object : EntityDeleteOrUpdateAdapter<DocumentItem>() {
      protected override fun createQuery(): String = "DELETE FROM `documents` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DocumentItem) {
        statement.bindText(1, entity.id)
      }
    }
  }

  /**
   * Both entity writes pass isReadOnly = false and inTransaction = true, so each call is its own
   * write transaction.
   */
  public override fun addDocument(document: DocumentItem): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDocumentItem.insert(_connection, document)
  }

  public override fun deleteDocument(document: DocumentItem): Unit = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfDocumentItem.handle(_connection, document)
  }

  /**
   * Returns every row whose type equals the argument exactly. The query has no ORDER BY, so the
   * list comes in whatever order SQLite produces. A type with no rows gives an empty list, not
   * null.
   */
  public override fun getDocumentsByType(type: String): List<DocumentItem> {
    // The type value goes in through a placeholder and is not spliced into the SQL text, so quotes
    // inside it count as plain data.
    val _sql: String = "SELECT * FROM documents WHERE type = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The placeholder must be bound before step, because step runs the query with the values
        // bound at that moment.
        _stmt.bindText(_argIndex, type)
        // Column indexes are found by name once per call, and the loop below reuses them for every
        // row. A column missing from the table makes getColumnIndexOrThrow throw before any row is
        // read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDocEntry: Int = getColumnIndexOrThrow(_stmt, "doc_entry")
        val _columnIndexOfDocNum: Int = getColumnIndexOrThrow(_stmt, "doc_num")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfCardName: Int = getColumnIndexOrThrow(_stmt, "cardname")
        val _columnIndexOfCardCode: Int = getColumnIndexOrThrow(_stmt, "cardcode")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfInitialWarehouse: Int = getColumnIndexOrThrow(_stmt, "initial_warehouse")
        val _columnIndexOfTargetWarehouse: Int = getColumnIndexOrThrow(_stmt, "target_warehouse")
        val _columnIndexOfFinish: Int = getColumnIndexOrThrow(_stmt, "finish")
        val _columnIndexOfCurrent: Int = getColumnIndexOrThrow(_stmt, "current")
        val _columnIndexOfItemCode: Int = getColumnIndexOrThrow(_stmt, "itemcode")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfInventoryIn: Int = getColumnIndexOrThrow(_stmt, "inventory_in")
        val _columnIndexOfInventoryType: Int = getColumnIndexOrThrow(_stmt, "inventory_type")
        val _result: MutableList<DocumentItem> = mutableListOf()
        // Each step moves to the next row and returns false after the last one, which ends the
        // loop. Each row becomes a new DocumentItem.
        while (_stmt.step()) {
          val _item: DocumentItem
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpDocEntry: Int
          // doc_entry is read as a Long and narrowed with toInt, and so are doc_num, finish,
          // current and inventory_type.
          _tmpDocEntry = _stmt.getLong(_columnIndexOfDocEntry).toInt()
          val _tmpDocNum: Int
          _tmpDocNum = _stmt.getLong(_columnIndexOfDocNum).toInt()
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpCardName: String
          _tmpCardName = _stmt.getText(_columnIndexOfCardName)
          val _tmpCardCode: String
          _tmpCardCode = _stmt.getText(_columnIndexOfCardCode)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpInitialWarehouse: String
          _tmpInitialWarehouse = _stmt.getText(_columnIndexOfInitialWarehouse)
          val _tmpTargetWarehouse: String
          _tmpTargetWarehouse = _stmt.getText(_columnIndexOfTargetWarehouse)
          val _tmpFinish: Int
          _tmpFinish = _stmt.getLong(_columnIndexOfFinish).toInt()
          val _tmpCurrent: Int
          _tmpCurrent = _stmt.getLong(_columnIndexOfCurrent).toInt()
          val _tmpItemCode: String
          _tmpItemCode = _stmt.getText(_columnIndexOfItemCode)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpInventoryIn: String
          _tmpInventoryIn = _stmt.getText(_columnIndexOfInventoryIn)
          val _tmpInventoryType: Int
          _tmpInventoryType = _stmt.getLong(_columnIndexOfInventoryType).toInt()
          _item =
              DocumentItem(_tmpId,_tmpDocEntry,_tmpDocNum,_tmpType,_tmpCardName,_tmpCardCode,_tmpDate,_tmpInitialWarehouse,_tmpTargetWarehouse,_tmpFinish,_tmpCurrent,_tmpItemCode,_tmpName,_tmpInventoryIn,_tmpInventoryType)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks a document up by type and id together. A stored id "A" of type "IN" is not found when
   * the caller asks for type "OUT".
   */
  public override fun getDocumentById(type: String, id: String): DocumentItem? {
    val _sql: String = "SELECT * FROM documents WHERE type = ? AND id = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, type)
        // Placeholders are numbered from 1 in the order they appear in the SQL: type first, then
        // id.
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDocEntry: Int = getColumnIndexOrThrow(_stmt, "doc_entry")
        val _columnIndexOfDocNum: Int = getColumnIndexOrThrow(_stmt, "doc_num")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfCardName: Int = getColumnIndexOrThrow(_stmt, "cardname")
        val _columnIndexOfCardCode: Int = getColumnIndexOrThrow(_stmt, "cardcode")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfInitialWarehouse: Int = getColumnIndexOrThrow(_stmt, "initial_warehouse")
        val _columnIndexOfTargetWarehouse: Int = getColumnIndexOrThrow(_stmt, "target_warehouse")
        val _columnIndexOfFinish: Int = getColumnIndexOrThrow(_stmt, "finish")
        val _columnIndexOfCurrent: Int = getColumnIndexOrThrow(_stmt, "current")
        val _columnIndexOfItemCode: Int = getColumnIndexOrThrow(_stmt, "itemcode")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfInventoryIn: Int = getColumnIndexOrThrow(_stmt, "inventory_in")
        val _columnIndexOfInventoryType: Int = getColumnIndexOrThrow(_stmt, "inventory_type")
        // step runs only once, so if more than one row matched, only the first one is mapped.
        val _result: DocumentItem?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpDocEntry: Int
          _tmpDocEntry = _stmt.getLong(_columnIndexOfDocEntry).toInt()
          val _tmpDocNum: Int
          _tmpDocNum = _stmt.getLong(_columnIndexOfDocNum).toInt()
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpCardName: String
          _tmpCardName = _stmt.getText(_columnIndexOfCardName)
          val _tmpCardCode: String
          _tmpCardCode = _stmt.getText(_columnIndexOfCardCode)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpInitialWarehouse: String
          _tmpInitialWarehouse = _stmt.getText(_columnIndexOfInitialWarehouse)
          val _tmpTargetWarehouse: String
          _tmpTargetWarehouse = _stmt.getText(_columnIndexOfTargetWarehouse)
          val _tmpFinish: Int
          _tmpFinish = _stmt.getLong(_columnIndexOfFinish).toInt()
          val _tmpCurrent: Int
          _tmpCurrent = _stmt.getLong(_columnIndexOfCurrent).toInt()
          val _tmpItemCode: String
          _tmpItemCode = _stmt.getText(_columnIndexOfItemCode)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpInventoryIn: String
          _tmpInventoryIn = _stmt.getText(_columnIndexOfInventoryIn)
          val _tmpInventoryType: Int
          _tmpInventoryType = _stmt.getLong(_columnIndexOfInventoryType).toInt()
          _result =
              DocumentItem(_tmpId,_tmpDocEntry,_tmpDocNum,_tmpType,_tmpCardName,_tmpCardCode,_tmpDate,_tmpInitialWarehouse,_tmpTargetWarehouse,_tmpFinish,_tmpCurrent,_tmpItemCode,_tmpName,_tmpInventoryIn,_tmpInventoryType)
        } else {
          // No row has this type and this id.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row of the given type whose doc_entry equals docEntry; the match is on
   * doc_entry, not on the id column. All rows that share that pair go in one statement inside a
   * write transaction.
   */
  public override fun deleteDocumentById(type: String, docEntry: Int): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM documents WHERE type = ? AND doc_entry = ?"
    // The statement is prepared on the transaction's connection and closed in finally, so a
    // failing bind or step still releases it.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, type)
      _argIndex = 2
      _stmt.bindLong(_argIndex, docEntry.toLong())
      // One step runs the DELETE to completion. The statement returns no rows, so its result is
      // not used.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties the whole documents table in one write transaction. On an empty table the statement
   * deletes nothing.
   */
  public override fun deleteDocuments(): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM documents"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same lookup as getDocumentById but keyed by doc_entry, and LIMIT 1 allows that several rows
   * may share it. With two rows of type "IN" and doc_entry 10, one of them comes back. Without an
   * ORDER BY, which one is not fixed.
   */
  public override fun getDocumentByDocEntry(type: String, docEntry: Int): DocumentItem? {
    val _sql: String = "SELECT * FROM documents WHERE type = ? AND doc_entry = ? LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, type)
        _argIndex = 2
        // docEntry is bound as a Long so it compares with the integer doc_entry column.
        _stmt.bindLong(_argIndex, docEntry.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDocEntry: Int = getColumnIndexOrThrow(_stmt, "doc_entry")
        val _columnIndexOfDocNum: Int = getColumnIndexOrThrow(_stmt, "doc_num")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfCardName: Int = getColumnIndexOrThrow(_stmt, "cardname")
        val _columnIndexOfCardCode: Int = getColumnIndexOrThrow(_stmt, "cardcode")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfInitialWarehouse: Int = getColumnIndexOrThrow(_stmt, "initial_warehouse")
        val _columnIndexOfTargetWarehouse: Int = getColumnIndexOrThrow(_stmt, "target_warehouse")
        val _columnIndexOfFinish: Int = getColumnIndexOrThrow(_stmt, "finish")
        val _columnIndexOfCurrent: Int = getColumnIndexOrThrow(_stmt, "current")
        val _columnIndexOfItemCode: Int = getColumnIndexOrThrow(_stmt, "itemcode")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfInventoryIn: Int = getColumnIndexOrThrow(_stmt, "inventory_in")
        val _columnIndexOfInventoryType: Int = getColumnIndexOrThrow(_stmt, "inventory_type")
        val _result: DocumentItem?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpDocEntry: Int
          _tmpDocEntry = _stmt.getLong(_columnIndexOfDocEntry).toInt()
          val _tmpDocNum: Int
          _tmpDocNum = _stmt.getLong(_columnIndexOfDocNum).toInt()
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpCardName: String
          _tmpCardName = _stmt.getText(_columnIndexOfCardName)
          val _tmpCardCode: String
          _tmpCardCode = _stmt.getText(_columnIndexOfCardCode)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpInitialWarehouse: String
          _tmpInitialWarehouse = _stmt.getText(_columnIndexOfInitialWarehouse)
          val _tmpTargetWarehouse: String
          _tmpTargetWarehouse = _stmt.getText(_columnIndexOfTargetWarehouse)
          val _tmpFinish: Int
          _tmpFinish = _stmt.getLong(_columnIndexOfFinish).toInt()
          val _tmpCurrent: Int
          _tmpCurrent = _stmt.getLong(_columnIndexOfCurrent).toInt()
          val _tmpItemCode: String
          _tmpItemCode = _stmt.getText(_columnIndexOfItemCode)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpInventoryIn: String
          _tmpInventoryIn = _stmt.getText(_columnIndexOfInventoryIn)
          val _tmpInventoryType: Int
          _tmpInventoryType = _stmt.getLong(_columnIndexOfInventoryType).toInt()
          _result =
              DocumentItem(_tmpId,_tmpDocEntry,_tmpDocNum,_tmpType,_tmpCardName,_tmpCardCode,_tmpDate,_tmpInitialWarehouse,_tmpTargetWarehouse,_tmpFinish,_tmpCurrent,_tmpItemCode,_tmpName,_tmpInventoryIn,_tmpInventoryType)
        } else {
          // No row of this type has this docEntry.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes value into current for the row with this id only, and other rows keep their flag. After
   * updateCurrentDocument("A", 1) and then updateCurrentDocument("B", 1), both rows hold 1. An
   * unknown id changes nothing.
   */
  public override fun updateCurrentDocument(id: String, value: Int): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "UPDATE documents SET current = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, value.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, id)
      // A single step runs the UPDATE.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the first row whose current column is exactly 1; a 2 or any other non-zero value does
   * not match. If several rows hold 1, only the first one in SQLite's scan order comes back. If
   * none do, the result is null.
   */
  public override fun currentDocument(): DocumentItem? {
    val _sql: String = "SELECT * FROM documents WHERE current = 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDocEntry: Int = getColumnIndexOrThrow(_stmt, "doc_entry")
        val _columnIndexOfDocNum: Int = getColumnIndexOrThrow(_stmt, "doc_num")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfCardName: Int = getColumnIndexOrThrow(_stmt, "cardname")
        val _columnIndexOfCardCode: Int = getColumnIndexOrThrow(_stmt, "cardcode")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfInitialWarehouse: Int = getColumnIndexOrThrow(_stmt, "initial_warehouse")
        val _columnIndexOfTargetWarehouse: Int = getColumnIndexOrThrow(_stmt, "target_warehouse")
        val _columnIndexOfFinish: Int = getColumnIndexOrThrow(_stmt, "finish")
        val _columnIndexOfCurrent: Int = getColumnIndexOrThrow(_stmt, "current")
        val _columnIndexOfItemCode: Int = getColumnIndexOrThrow(_stmt, "itemcode")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfInventoryIn: Int = getColumnIndexOrThrow(_stmt, "inventory_in")
        val _columnIndexOfInventoryType: Int = getColumnIndexOrThrow(_stmt, "inventory_type")
        val _result: DocumentItem?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpDocEntry: Int
          _tmpDocEntry = _stmt.getLong(_columnIndexOfDocEntry).toInt()
          val _tmpDocNum: Int
          _tmpDocNum = _stmt.getLong(_columnIndexOfDocNum).toInt()
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpCardName: String
          _tmpCardName = _stmt.getText(_columnIndexOfCardName)
          val _tmpCardCode: String
          _tmpCardCode = _stmt.getText(_columnIndexOfCardCode)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpInitialWarehouse: String
          _tmpInitialWarehouse = _stmt.getText(_columnIndexOfInitialWarehouse)
          val _tmpTargetWarehouse: String
          _tmpTargetWarehouse = _stmt.getText(_columnIndexOfTargetWarehouse)
          val _tmpFinish: Int
          _tmpFinish = _stmt.getLong(_columnIndexOfFinish).toInt()
          val _tmpCurrent: Int
          _tmpCurrent = _stmt.getLong(_columnIndexOfCurrent).toInt()
          val _tmpItemCode: String
          _tmpItemCode = _stmt.getText(_columnIndexOfItemCode)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpInventoryIn: String
          _tmpInventoryIn = _stmt.getText(_columnIndexOfInventoryIn)
          val _tmpInventoryType: Int
          _tmpInventoryType = _stmt.getLong(_columnIndexOfInventoryType).toInt()
          _result =
              DocumentItem(_tmpId,_tmpDocEntry,_tmpDocNum,_tmpType,_tmpCardName,_tmpCardCode,_tmpDate,_tmpInitialWarehouse,_tmpTargetWarehouse,_tmpFinish,_tmpCurrent,_tmpItemCode,_tmpName,_tmpInventoryIn,_tmpInventoryType)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closed in finally, so the statement is released even if mapping the row throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed, because every DocumentItem field maps straight to TEXT or
     * INTEGER.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
