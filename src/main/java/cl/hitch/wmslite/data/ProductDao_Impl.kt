/*
 * Stores and reads products, their lines, batch/serie rows, locations and pallets across five
 * SQLite tables through Room's connection API. Each overridden method runs its work inside
 * performBlocking on the RoomDatabase held in __db. Writes hand an entity or a list to one of five
 * insert adapters. Reads prepare a statement, bind arguments from index 1, copy each row into an
 * entity and close the statement in a finally block. getFullProductById is the only read that
 * builds a tree: three private fetchers chain products_lines by product_id, products_batchs_series
 * by line_id and products_locations by batch_id, each filling lists its caller already placed in a
 * map.
 */
package cl.hitch.wmslite.data

import androidx.collection.ArrayMap
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.recursiveFetchArrayMap
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import cl.hitch.wmslite.model.BatchWithLocations
import cl.hitch.wmslite.model.LineWithBatches
import cl.hitch.wmslite.model.ProductBatchSerieEntity
import cl.hitch.wmslite.model.ProductEntity
import cl.hitch.wmslite.model.ProductLineEntity
import cl.hitch.wmslite.model.ProductLocationEntity
import cl.hitch.wmslite.model.ProductPallet
import cl.hitch.wmslite.model.ProductWithLines
import kotlin.reflect.KClass

/**
 * Holds the database passed to the constructor and, besides it, only the five insert adapters,
 * which are created once per instance and reused by every call. Each call obtains its connection
 * through performBlocking, so no connection or statement is kept between calls.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REMOVAL")
public class ProductDao_Impl(
  __db: RoomDatabase,
) : ProductDao {
  /**
   * Assigned once in init and then only read; all SQL in this class runs against it.
   */
  private val __db: RoomDatabase

  /**
   * INSERT OR ABORT makes any constraint conflict abort the statement and throw, so an existing
   * product row is never overwritten by these inserts. Bind indices 1 to 15 follow the column list
   * in createQuery one for one, so adding or reordering a column means changing both together.
   */
  private val __insertAdapterOfProductEntity: EntityInsertAdapter<ProductEntity> = object : EntityInsertAdapter<ProductEntity>() {
    protected override fun createQuery(): String = "INSERT OR ABORT INTO `products` (`id`,`document_number`,`document_id`,`document_type`,`order`,`itemcode`,`name`,`sku`,`barcodes`,`manage_batch`,`manage_serie`,`stock_document`,`stock_read`,`swap`,`is_additional`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: ProductEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.documentNumber)
      statement.bindText(3, entity.documentId)
      statement.bindText(4, entity.documentType)
      // Int fields widen to Long because SQLite binds integers as 64-bit values; the readers below
      // narrow them back with toInt().
      statement.bindLong(5, entity.order.toLong())
      statement.bindText(6, entity.itemCode)
      statement.bindText(7, entity.name)
      statement.bindText(8, entity.sku)
      // barcodes is the only nullable product column, so it alone takes the bindNull branch; the
      // readers restore null through isNull.
      val _tmpBarcodes: String? = entity.barcodes
      if (_tmpBarcodes == null) {
        statement.bindNull(9)
      } else {
        statement.bindText(9, _tmpBarcodes)
      }
      // manageBatch, manageSerie, swap, isAdditional and the stock counts are stored as plain
      // integers, not booleans, and come back as the same Int values.
      statement.bindLong(10, entity.manageBatch.toLong())
      statement.bindLong(11, entity.manageSerie.toLong())
      statement.bindLong(12, entity.stockDocument.toLong())
      statement.bindLong(13, entity.stockRead.toLong())
      statement.bindLong(14, entity.swap.toLong())
      statement.bindLong(15, entity.isAdditional.toLong())
    }
  }

  /**
   * line_id ties a batch/serie row to products_lines.id; the batch fetcher groups rows by this
   * value, so the row appears under whichever line carries that id, or under none.
   */
  private val __insertAdapterOfProductBatchSerieEntity: EntityInsertAdapter<ProductBatchSerieEntity> = object : EntityInsertAdapter<ProductBatchSerieEntity>() {
    protected override fun createQuery(): String = "INSERT OR ABORT INTO `products_batchs_series` (`id`,`line_id`,`batch_serie_number`,`batch_serie_expiration`,`batch_serie_quantity`) VALUES (?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: ProductBatchSerieEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.lineId)
      statement.bindText(3, entity.batchSerieNumber)
      // Only the expiration may be NULL in this table; number and quantity are always bound as
      // values.
      val _tmpBatchSerieExpiration: String? = entity.batchSerieExpiration
      if (_tmpBatchSerieExpiration == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _tmpBatchSerieExpiration)
      }
      statement.bindLong(5, entity.batchSerieQuantity.toLong())
    }
  }

  /**
   * batch_id ties a location to products_batchs_series.id, the key the locations fetcher groups
   * by; location and location_type may be NULL.
   */
  private val __insertAdapterOfProductLocationEntity: EntityInsertAdapter<ProductLocationEntity> = object : EntityInsertAdapter<ProductLocationEntity>() {
    protected override fun createQuery(): String = "INSERT OR ABORT INTO `products_locations` (`id`,`batch_id`,`location`,`location_quantity`,`location_type`) VALUES (?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: ProductLocationEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.batchId)
      val _tmpLocation: String? = entity.location
      if (_tmpLocation == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _tmpLocation)
      }
      statement.bindLong(4, entity.locationQuantity.toLong())
      val _tmpLocationType: String? = entity.locationType
      if (_tmpLocationType == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpLocationType)
      }
    }
  }

  /**
   * product_id ties a line to products.id, the key the lines fetcher groups by; warehouse_origin
   * is the one nullable column here.
   */
  private val __insertAdapterOfProductLineEntity: EntityInsertAdapter<ProductLineEntity> = object : EntityInsertAdapter<ProductLineEntity>() {
    protected override fun createQuery(): String = "INSERT OR ABORT INTO `products_lines` (`id`,`product_id`,`linenum`,`stock_document`,`stock_read`,`warehouse_origin`,`warehouse_destination`,`pickentry`,`reference_number`,`changed`) VALUES (?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: ProductLineEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.productId)
      statement.bindLong(3, entity.lineNum.toLong())
      statement.bindLong(4, entity.stockDocument.toLong())
      statement.bindLong(5, entity.stockRead.toLong())
      val _tmpWarehouseOrigin: String? = entity.warehouseOrigin
      if (_tmpWarehouseOrigin == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpWarehouseOrigin)
      }
      statement.bindText(7, entity.warehouseDestination)
      statement.bindLong(8, entity.pickEntry.toLong())
      statement.bindLong(9, entity.referenceNumber.toLong())
      // changed is the only Boolean among these entities; it is written as 1 or 0 and read back as
      // true for any non-zero value, so a stored 2 would also read as true.
      val _tmp: Int = if (entity.changed) 1 else 0
      statement.bindLong(10, _tmp.toLong())
    }
  }

  /**
   * Unlike the other four adapters this one uses INSERT OR REPLACE: a pallet that conflicts with
   * an existing row, for example by the same id, removes that row and writes the new one instead
   * of throwing, so adding a pallet again acts as an update.
   */
  private val __insertAdapterOfProductPallet: EntityInsertAdapter<ProductPallet> = object : EntityInsertAdapter<ProductPallet>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `products_pallets` (`id`,`product_id`,`pallet_code`,`location`,`warehouse`,`pallet_quantity`,`batch_serie_number`) VALUES (?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: ProductPallet) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.productId)
      // Four of the seven pallet columns are nullable and each gets its own bindNull branch; id,
      // product_id and pallet_quantity are always bound.
      val _tmpPalletCode: String? = entity.palletCode
      if (_tmpPalletCode == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _tmpPalletCode)
      }
      val _tmpLocation: String? = entity.location
      if (_tmpLocation == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _tmpLocation)
      }
      val _tmpWarehouse: String? = entity.warehouse
      if (_tmpWarehouse == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpWarehouse)
      }
      statement.bindLong(6, entity.palletQuantity.toLong())
      val _tmpBatchSerieNumber: String? = entity.batchSerieNumber
      if (_tmpBatchSerieNumber == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpBatchSerieNumber)
      }
    }
  }

  /**
   * The adapter initializers above do not touch __db, so setting it here is enough before any
   * method can run a query.
   */
  init {
    this.__db = __db
  }

  /**
   * The flags given to performBlocking mean not read-only and inside a transaction; if the insert
   * throws, the exception leaves the method and nothing from this call stays written.
   */
  public override fun addProduct(product: ProductEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfProductEntity.insert(_connection, product)
  }

  /**
   * All elements go through one adapter inside one transaction; a conflict on any element throws
   * and rolls back the elements of the same list inserted before it. An empty list writes nothing.
   */
  public override fun addProducts(products: List<ProductEntity>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfProductEntity.insert(_connection, products)
  }

  /**
   * Writes a single batch/serie row; nothing here checks that its lineId names an existing line.
   */
  public override fun addProductBatchSerie(item: ProductBatchSerieEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfProductBatchSerieEntity.insert(_connection, item)
  }

  /**
   * Same all-or-nothing behaviour on conflict as addProducts, applied to batch/serie rows.
   */
  public override fun addProductBatchSeries(items: List<ProductBatchSerieEntity>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfProductBatchSerieEntity.insert(_connection, items)
  }

  /**
   * Writes one location; a conflict throws, as with every adapter except the pallet one.
   */
  public override fun addProductLocation(location: ProductLocationEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfProductLocationEntity.insert(_connection, location)
  }

  public override fun addProductLocations(locations: List<ProductLocationEntity>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfProductLocationEntity.insert(_connection, locations)
  }

  /**
   * Writes one line; changed is converted to 1 or 0 by the adapter.
   */
  public override fun addProductLine(item: ProductLineEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfProductLineEntity.insert(_connection, item)
  }

  public override fun addProductLines(items: List<ProductLineEntity>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfProductLineEntity.insert(_connection, items)
  }

  /**
   * Because of INSERT OR REPLACE this call does not fail on an existing pallet id, it replaces
   * that row.
   */
  public override fun addProductPallet(item: ProductPallet): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfProductPallet.insert(_connection, item)
  }

  /**
   * Within one list a later pallet replaces an earlier one it conflicts with; two entries with the
   * same id leave a single row holding the second entry's values.
   */
  public override fun addProductPallets(items: List<ProductPallet>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfProductPallet.insert(_connection, items)
  }

  /**
   * Read-only but inside a transaction, so the product query and the up to three nested queries
   * see the same database state. Returns null when no product row has this id; otherwise the
   * product with lines, their batches and those batches' locations.
   */
  public override fun getFullProductById(productId: String): ProductWithLines? = performBlocking(__db, true, true) { _connection ->
    val _sql: String = "SELECT * FROM products WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, productId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfDocumentNumber: Int = getColumnIndexOrThrow(_stmt, "document_number")
      val _columnIndexOfDocumentId: Int = getColumnIndexOrThrow(_stmt, "document_id")
      val _columnIndexOfDocumentType: Int = getColumnIndexOrThrow(_stmt, "document_type")
      val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
      val _columnIndexOfItemCode: Int = getColumnIndexOrThrow(_stmt, "itemcode")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfSku: Int = getColumnIndexOrThrow(_stmt, "sku")
      val _columnIndexOfBarcodes: Int = getColumnIndexOrThrow(_stmt, "barcodes")
      val _columnIndexOfManageBatch: Int = getColumnIndexOrThrow(_stmt, "manage_batch")
      val _columnIndexOfManageSerie: Int = getColumnIndexOrThrow(_stmt, "manage_serie")
      val _columnIndexOfStockDocument: Int = getColumnIndexOrThrow(_stmt, "stock_document")
      val _columnIndexOfStockRead: Int = getColumnIndexOrThrow(_stmt, "stock_read")
      val _columnIndexOfSwap: Int = getColumnIndexOrThrow(_stmt, "swap")
      val _columnIndexOfIsAdditional: Int = getColumnIndexOrThrow(_stmt, "is_additional")
      // Maps each product id in the result to the list the lines fetcher will fill; creating every
      // list here, before the fetch, is what lets getValue below always find one.
      val _collectionlinesWithBatches: ArrayMap<String, MutableList<LineWithBatches>> = ArrayMap<String, MutableList<LineWithBatches>>()
      // First pass only gathers keys; no entity is built yet.
      while (_stmt.step()) {
        val _key: String = _stmt.getText(_columnIndexOfId)
        if (!_collectionlinesWithBatches.containsKey(_key)) {
          _collectionlinesWithBatches.put(_key, mutableListOf<LineWithBatches>())
        }
      }
      // reset rewinds the statement to before its first row while keeping the bound id, so the
      // second step below reads the same product row again.
      _stmt.reset()
      // Fills every list in the map with that product's lines, each already carrying its batches
      // and their locations, before the product itself is built.
      __fetchRelationshipproductsLinesAsclHitchWmsliteModelLineWithBatches(_connection,
          _collectionlinesWithBatches)
      val _result: ProductWithLines?
      if (_stmt.step()) {
        val _tmpProduct: ProductEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpDocumentNumber: String
        _tmpDocumentNumber = _stmt.getText(_columnIndexOfDocumentNumber)
        val _tmpDocumentId: String
        _tmpDocumentId = _stmt.getText(_columnIndexOfDocumentId)
        val _tmpDocumentType: String
        _tmpDocumentType = _stmt.getText(_columnIndexOfDocumentType)
        val _tmpOrder: Int
        // toInt keeps only the low 32 bits, so a stored value above Int.MAX_VALUE comes back as a
        // different, possibly negative, number.
        _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
        val _tmpItemCode: String
        _tmpItemCode = _stmt.getText(_columnIndexOfItemCode)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpSku: String
        _tmpSku = _stmt.getText(_columnIndexOfSku)
        val _tmpBarcodes: String?
        if (_stmt.isNull(_columnIndexOfBarcodes)) {
          _tmpBarcodes = null
        } else {
          _tmpBarcodes = _stmt.getText(_columnIndexOfBarcodes)
        }
        val _tmpManageBatch: Int
        _tmpManageBatch = _stmt.getLong(_columnIndexOfManageBatch).toInt()
        val _tmpManageSerie: Int
        _tmpManageSerie = _stmt.getLong(_columnIndexOfManageSerie).toInt()
        val _tmpStockDocument: Int
        _tmpStockDocument = _stmt.getLong(_columnIndexOfStockDocument).toInt()
        val _tmpStockRead: Int
        _tmpStockRead = _stmt.getLong(_columnIndexOfStockRead).toInt()
        val _tmpSwap: Int
        _tmpSwap = _stmt.getLong(_columnIndexOfSwap).toInt()
        val _tmpIsAdditional: Int
        _tmpIsAdditional = _stmt.getLong(_columnIndexOfIsAdditional).toInt()
        _tmpProduct =
            ProductEntity(_tmpId,_tmpDocumentNumber,_tmpDocumentId,_tmpDocumentType,_tmpOrder,_tmpItemCode,_tmpName,_tmpSku,_tmpBarcodes,_tmpManageBatch,_tmpManageSerie,_tmpStockDocument,_tmpStockRead,_tmpSwap,_tmpIsAdditional)
        val _tmpLinesCollection: MutableList<LineWithBatches>
        // getValue cannot miss here because the first pass put this row's id into the map; a
        // product without lines gets an empty list, not null.
        _tmpLinesCollection = _collectionlinesWithBatches.getValue(_tmpId)
        _result = ProductWithLines(_tmpProduct,_tmpLinesCollection)
      } else {
        // With no row the key map stayed empty, so the lines fetcher returned at once and no
        // nested query ran.
        _result = null
      }
      return@performBlocking _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Read-only and outside a transaction; both document_number and document_type must match. Rows
   * are sorted by the `order` column, quoted because ORDER is an SQL keyword, and rows with equal
   * order have no fixed relative order. No match gives an empty list; the products come without
   * lines.
   */
  public override fun getDocumentProductsByDocumentNumber(number: String, type: String):
      List<ProductEntity> = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM products WHERE document_number = ? AND document_type = ? ORDER BY `order` ASC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, number)
      // Arguments bind by position: number fills the first ? and type the second, matching their
      // order in the WHERE clause.
      _argIndex = 2
      _stmt.bindText(_argIndex, type)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfDocumentNumber: Int = getColumnIndexOrThrow(_stmt, "document_number")
      val _columnIndexOfDocumentId: Int = getColumnIndexOrThrow(_stmt, "document_id")
      val _columnIndexOfDocumentType: Int = getColumnIndexOrThrow(_stmt, "document_type")
      val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
      val _columnIndexOfItemCode: Int = getColumnIndexOrThrow(_stmt, "itemcode")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfSku: Int = getColumnIndexOrThrow(_stmt, "sku")
      val _columnIndexOfBarcodes: Int = getColumnIndexOrThrow(_stmt, "barcodes")
      val _columnIndexOfManageBatch: Int = getColumnIndexOrThrow(_stmt, "manage_batch")
      val _columnIndexOfManageSerie: Int = getColumnIndexOrThrow(_stmt, "manage_serie")
      val _columnIndexOfStockDocument: Int = getColumnIndexOrThrow(_stmt, "stock_document")
      val _columnIndexOfStockRead: Int = getColumnIndexOrThrow(_stmt, "stock_read")
      val _columnIndexOfSwap: Int = getColumnIndexOrThrow(_stmt, "swap")
      val _columnIndexOfIsAdditional: Int = getColumnIndexOrThrow(_stmt, "is_additional")
      // The list grows one entity per row, so its order is exactly the ORDER BY order.
      val _result: MutableList<ProductEntity> = mutableListOf<ProductEntity>()
      while (_stmt.step()) {
        val _item: ProductEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpDocumentNumber: String
        _tmpDocumentNumber = _stmt.getText(_columnIndexOfDocumentNumber)
        val _tmpDocumentId: String
        _tmpDocumentId = _stmt.getText(_columnIndexOfDocumentId)
        val _tmpDocumentType: String
        _tmpDocumentType = _stmt.getText(_columnIndexOfDocumentType)
        val _tmpOrder: Int
        _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
        val _tmpItemCode: String
        _tmpItemCode = _stmt.getText(_columnIndexOfItemCode)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpSku: String
        _tmpSku = _stmt.getText(_columnIndexOfSku)
        val _tmpBarcodes: String?
        if (_stmt.isNull(_columnIndexOfBarcodes)) {
          _tmpBarcodes = null
        } else {
          _tmpBarcodes = _stmt.getText(_columnIndexOfBarcodes)
        }
        val _tmpManageBatch: Int
        _tmpManageBatch = _stmt.getLong(_columnIndexOfManageBatch).toInt()
        val _tmpManageSerie: Int
        _tmpManageSerie = _stmt.getLong(_columnIndexOfManageSerie).toInt()
        val _tmpStockDocument: Int
        _tmpStockDocument = _stmt.getLong(_columnIndexOfStockDocument).toInt()
        val _tmpStockRead: Int
        _tmpStockRead = _stmt.getLong(_columnIndexOfStockRead).toInt()
        val _tmpSwap: Int
        _tmpSwap = _stmt.getLong(_columnIndexOfSwap).toInt()
        val _tmpIsAdditional: Int
        _tmpIsAdditional = _stmt.getLong(_columnIndexOfIsAdditional).toInt()
        _item =
            ProductEntity(_tmpId,_tmpDocumentNumber,_tmpDocumentId,_tmpDocumentType,_tmpOrder,_tmpItemCode,_tmpName,_tmpSku,_tmpBarcodes,_tmpManageBatch,_tmpManageSerie,_tmpStockDocument,_tmpStockRead,_tmpSwap,_tmpIsAdditional)
        _result.add(_item)
      }
      return@performBlocking _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Filters on document_id only, so products of every document_type under that id come back
   * together, again sorted by `order`.
   */
  public override fun getDocumentProductsByDocumentId(id: String): List<ProductEntity> = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM products WHERE document_id = ? ORDER BY `order` ASC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfDocumentNumber: Int = getColumnIndexOrThrow(_stmt, "document_number")
      val _columnIndexOfDocumentId: Int = getColumnIndexOrThrow(_stmt, "document_id")
      val _columnIndexOfDocumentType: Int = getColumnIndexOrThrow(_stmt, "document_type")
      val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
      val _columnIndexOfItemCode: Int = getColumnIndexOrThrow(_stmt, "itemcode")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfSku: Int = getColumnIndexOrThrow(_stmt, "sku")
      val _columnIndexOfBarcodes: Int = getColumnIndexOrThrow(_stmt, "barcodes")
      val _columnIndexOfManageBatch: Int = getColumnIndexOrThrow(_stmt, "manage_batch")
      val _columnIndexOfManageSerie: Int = getColumnIndexOrThrow(_stmt, "manage_serie")
      val _columnIndexOfStockDocument: Int = getColumnIndexOrThrow(_stmt, "stock_document")
      val _columnIndexOfStockRead: Int = getColumnIndexOrThrow(_stmt, "stock_read")
      val _columnIndexOfSwap: Int = getColumnIndexOrThrow(_stmt, "swap")
      val _columnIndexOfIsAdditional: Int = getColumnIndexOrThrow(_stmt, "is_additional")
      val _result: MutableList<ProductEntity> = mutableListOf<ProductEntity>()
      while (_stmt.step()) {
        val _item: ProductEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpDocumentNumber: String
        _tmpDocumentNumber = _stmt.getText(_columnIndexOfDocumentNumber)
        val _tmpDocumentId: String
        _tmpDocumentId = _stmt.getText(_columnIndexOfDocumentId)
        val _tmpDocumentType: String
        _tmpDocumentType = _stmt.getText(_columnIndexOfDocumentType)
        val _tmpOrder: Int
        _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
        val _tmpItemCode: String
        _tmpItemCode = _stmt.getText(_columnIndexOfItemCode)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpSku: String
        _tmpSku = _stmt.getText(_columnIndexOfSku)
        val _tmpBarcodes: String?
        if (_stmt.isNull(_columnIndexOfBarcodes)) {
          _tmpBarcodes = null
        } else {
          _tmpBarcodes = _stmt.getText(_columnIndexOfBarcodes)
        }
        val _tmpManageBatch: Int
        _tmpManageBatch = _stmt.getLong(_columnIndexOfManageBatch).toInt()
        val _tmpManageSerie: Int
        _tmpManageSerie = _stmt.getLong(_columnIndexOfManageSerie).toInt()
        val _tmpStockDocument: Int
        _tmpStockDocument = _stmt.getLong(_columnIndexOfStockDocument).toInt()
        val _tmpStockRead: Int
        _tmpStockRead = _stmt.getLong(_columnIndexOfStockRead).toInt()
        val _tmpSwap: Int
        _tmpSwap = _stmt.getLong(_columnIndexOfSwap).toInt()
        val _tmpIsAdditional: Int
        _tmpIsAdditional = _stmt.getLong(_columnIndexOfIsAdditional).toInt()
        _item =
            ProductEntity(_tmpId,_tmpDocumentNumber,_tmpDocumentId,_tmpDocumentType,_tmpOrder,_tmpItemCode,_tmpName,_tmpSku,_tmpBarcodes,_tmpManageBatch,_tmpManageSerie,_tmpStockDocument,_tmpStockRead,_tmpSwap,_tmpIsAdditional)
        _result.add(_item)
      }
      return@performBlocking _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the bare product entity without lines and, unlike getFullProductById, treats a missing
   * row as an error instead of returning null.
   */
  public override fun getDocumentProduct(id: String): ProductEntity = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM products WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfDocumentNumber: Int = getColumnIndexOrThrow(_stmt, "document_number")
      val _columnIndexOfDocumentId: Int = getColumnIndexOrThrow(_stmt, "document_id")
      val _columnIndexOfDocumentType: Int = getColumnIndexOrThrow(_stmt, "document_type")
      val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
      val _columnIndexOfItemCode: Int = getColumnIndexOrThrow(_stmt, "itemcode")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfSku: Int = getColumnIndexOrThrow(_stmt, "sku")
      val _columnIndexOfBarcodes: Int = getColumnIndexOrThrow(_stmt, "barcodes")
      val _columnIndexOfManageBatch: Int = getColumnIndexOrThrow(_stmt, "manage_batch")
      val _columnIndexOfManageSerie: Int = getColumnIndexOrThrow(_stmt, "manage_serie")
      val _columnIndexOfStockDocument: Int = getColumnIndexOrThrow(_stmt, "stock_document")
      val _columnIndexOfStockRead: Int = getColumnIndexOrThrow(_stmt, "stock_read")
      val _columnIndexOfSwap: Int = getColumnIndexOrThrow(_stmt, "swap")
      val _columnIndexOfIsAdditional: Int = getColumnIndexOrThrow(_stmt, "is_additional")
      val _result: ProductEntity
      // Only the first row is read; a second row with the same id would be ignored.
      if (_stmt.step()) {
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpDocumentNumber: String
        _tmpDocumentNumber = _stmt.getText(_columnIndexOfDocumentNumber)
        val _tmpDocumentId: String
        _tmpDocumentId = _stmt.getText(_columnIndexOfDocumentId)
        val _tmpDocumentType: String
        _tmpDocumentType = _stmt.getText(_columnIndexOfDocumentType)
        val _tmpOrder: Int
        _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
        val _tmpItemCode: String
        _tmpItemCode = _stmt.getText(_columnIndexOfItemCode)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpSku: String
        _tmpSku = _stmt.getText(_columnIndexOfSku)
        val _tmpBarcodes: String?
        if (_stmt.isNull(_columnIndexOfBarcodes)) {
          _tmpBarcodes = null
        } else {
          _tmpBarcodes = _stmt.getText(_columnIndexOfBarcodes)
        }
        val _tmpManageBatch: Int
        _tmpManageBatch = _stmt.getLong(_columnIndexOfManageBatch).toInt()
        val _tmpManageSerie: Int
        _tmpManageSerie = _stmt.getLong(_columnIndexOfManageSerie).toInt()
        val _tmpStockDocument: Int
        _tmpStockDocument = _stmt.getLong(_columnIndexOfStockDocument).toInt()
        val _tmpStockRead: Int
        _tmpStockRead = _stmt.getLong(_columnIndexOfStockRead).toInt()
        val _tmpSwap: Int
        _tmpSwap = _stmt.getLong(_columnIndexOfSwap).toInt()
        val _tmpIsAdditional: Int
        _tmpIsAdditional = _stmt.getLong(_columnIndexOfIsAdditional).toInt()
        _result =
            ProductEntity(_tmpId,_tmpDocumentNumber,_tmpDocumentId,_tmpDocumentType,_tmpOrder,_tmpItemCode,_tmpName,_tmpSku,_tmpBarcodes,_tmpManageBatch,_tmpManageSerie,_tmpStockDocument,_tmpStockRead,_tmpSwap,_tmpIsAdditional)
      } else {
        // error() throws IllegalStateException, so a caller must either know the id exists or
        // catch it.
        error("The query result was empty, but expected a single row to return a NON-NULL object of type <cl.hitch.wmslite.model.ProductEntity>.")
      }
      return@performBlocking _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Pallets are read flat, not through the relationship fetchers, and are not part of
   * ProductWithLines. There is no ORDER BY, so the list order is whatever SQLite returns; no
   * pallet gives an empty list.
   */
  public override fun getProductPallets(productId: String): List<ProductPallet> = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM products_pallets WHERE product_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, productId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "product_id")
      val _columnIndexOfPalletCode: Int = getColumnIndexOrThrow(_stmt, "pallet_code")
      val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
      val _columnIndexOfWarehouse: Int = getColumnIndexOrThrow(_stmt, "warehouse")
      val _columnIndexOfPalletQuantity: Int = getColumnIndexOrThrow(_stmt, "pallet_quantity")
      val _columnIndexOfBatchSerieNumber: Int = getColumnIndexOrThrow(_stmt, "batch_serie_number")
      val _result: MutableList<ProductPallet> = mutableListOf<ProductPallet>()
      while (_stmt.step()) {
        val _item: ProductPallet
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpProductId: String
        _tmpProductId = _stmt.getText(_columnIndexOfProductId)
        val _tmpPalletCode: String?
        if (_stmt.isNull(_columnIndexOfPalletCode)) {
          _tmpPalletCode = null
        } else {
          _tmpPalletCode = _stmt.getText(_columnIndexOfPalletCode)
        }
        val _tmpLocation: String?
        if (_stmt.isNull(_columnIndexOfLocation)) {
          _tmpLocation = null
        } else {
          _tmpLocation = _stmt.getText(_columnIndexOfLocation)
        }
        val _tmpWarehouse: String?
        if (_stmt.isNull(_columnIndexOfWarehouse)) {
          _tmpWarehouse = null
        } else {
          _tmpWarehouse = _stmt.getText(_columnIndexOfWarehouse)
        }
        val _tmpPalletQuantity: Int
        // Narrowed with toInt like every integer column, so quantities beyond Int range do not
        // come back intact.
        _tmpPalletQuantity = _stmt.getLong(_columnIndexOfPalletQuantity).toInt()
        val _tmpBatchSerieNumber: String?
        if (_stmt.isNull(_columnIndexOfBatchSerieNumber)) {
          _tmpBatchSerieNumber = null
        } else {
          _tmpBatchSerieNumber = _stmt.getText(_columnIndexOfBatchSerieNumber)
        }
        _item =
            ProductPallet(_tmpId,_tmpProductId,_tmpPalletCode,_tmpLocation,_tmpWarehouse,_tmpPalletQuantity,_tmpBatchSerieNumber)
        _result.add(_item)
      }
      return@performBlocking _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * A single step() runs the DELETE; no count of removed rows is returned, and matching nothing is
   * not an error. The SQL names only the products table.
   */
  public override fun deleteDocumentProductsByDocumentNumber(number: String, type: String):
      Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM products WHERE document_number = ? AND document_type = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, number)
      _argIndex = 2
      _stmt.bindText(_argIndex, type)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes by document_id regardless of document_type, unlike the number-based delete that needs
   * both.
   */
  public override fun deleteDocumentProductsByDocumentId(documentId: String): Unit =
      performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM products WHERE document_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, documentId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deleting an id that does not exist removes nothing and does not throw.
   */
  public override fun deleteDocumentProductById(id: String): Unit = performBlocking(__db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM products WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * No WHERE clause, so the products table is emptied; the pallet, line, batch and location tables
   * are not named in this SQL.
   */
  public override fun deleteAllProducts(): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM products"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every pallet of one product; run before addProductPallets, it lets a caller replace a
   * product's whole pallet list rather than only overwrite matching rows.
   */
  public override fun deleteProductPallets(productId: String): Unit = performBlocking(__db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM products_pallets WHERE product_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, productId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Lowest level of the tree: for each batch id key in _map it appends the products_locations rows
   * whose batch_id equals that key. The caller owns the map and its lists; this method only adds
   * to them and returns nothing, so a batch with no locations keeps the empty list it was given.
   */
  private
      fun __fetchRelationshipproductsLocationsAsclHitchWmsliteModelProductLocationEntity(_connection: SQLiteConnection,
      _map: ArrayMap<String, MutableList<ProductLocationEntity>>) {
    val __mapKeySet: Set<String> = _map.keys
    // No keys means the level above found no batches; returning here also avoids building an IN ()
    // with no placeholders.
    if (__mapKeySet.isEmpty()) {
      return
    }
    // SQLite limits how many parameters one statement may bind, so a map of more than 999 keys is
    // split by recursiveFetchArrayMap into chunks of at most 999, each handled by a recursive
    // call; for example 2500 batch ids give three queries of 999, 999 and 502 keys. The lists are
    // shared objects, so every chunk's results reach the caller's map.
    if (_map.size > 999) {
      recursiveFetchArrayMap(_map, true) { _tmpMap ->
        __fetchRelationshipproductsLocationsAsclHitchWmsliteModelProductLocationEntity(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`batch_id`,`location`,`location_quantity`,`location_type` FROM `products_locations` WHERE `batch_id` IN (")
    val _inputSize: Int = __mapKeySet.size
    // appendPlaceholders writes one ? per key separated by commas; three keys give ?,?,? inside
    // the parentheses.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    // Keys bind in the key set's iteration order from index 1, one per placeholder, so the count
    // of bound values always equals the count written above.
    var _argIndex: Int = 1
    for (_item: String in __mapKeySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      // The explicit column list always contains batch_id, so with this SQL the lookup finds it;
      // if it ever failed, the method would return with every list still empty.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "batch_id")
      if (_itemKeyIndex == -1) {
        return
      }
      // Fixed indices 0 to 4 follow the order of the SELECT column list; reordering that list
      // requires changing these numbers too.
      val _columnIndexOfId: Int = 0
      val _columnIndexOfBatchId: Int = 1
      val _columnIndexOfLocation: Int = 2
      val _columnIndexOfLocationQuantity: Int = 3
      val _columnIndexOfLocationType: Int = 4
      while (_stmt.step()) {
        val _tmpKey: String
        _tmpKey = _stmt.getText(_itemKeyIndex)
        // Rows whose key is not in _map are skipped; with the IN filter every returned batch_id is
        // one of the keys, so in practice each row is kept.
        val _tmpRelation: MutableList<ProductLocationEntity>? = _map[_tmpKey]
        if (_tmpRelation != null) {
          val _item_1: ProductLocationEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpBatchId: String
          _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
          val _tmpLocation: String?
          if (_stmt.isNull(_columnIndexOfLocation)) {
            _tmpLocation = null
          } else {
            _tmpLocation = _stmt.getText(_columnIndexOfLocation)
          }
          val _tmpLocationQuantity: Int
          _tmpLocationQuantity = _stmt.getLong(_columnIndexOfLocationQuantity).toInt()
          val _tmpLocationType: String?
          if (_stmt.isNull(_columnIndexOfLocationType)) {
            _tmpLocationType = null
          } else {
            _tmpLocationType = _stmt.getText(_columnIndexOfLocationType)
          }
          _item_1 = ProductLocationEntity(_tmpId,_tmpBatchId,_tmpLocation,_tmpLocationQuantity,_tmpLocationType)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Middle level: fills each line id's list with its products_batchs_series rows, each wrapped
   * with its locations. Like getFullProductById it walks its statement twice: first to collect
   * batch ids, then, after the locations are fetched, to build the items.
   */
  private
      fun __fetchRelationshipproductsBatchsSeriesAsclHitchWmsliteModelBatchWithLocations(_connection: SQLiteConnection,
      _map: ArrayMap<String, MutableList<BatchWithLocations>>) {
    val __mapKeySet: Set<String> = _map.keys
    if (__mapKeySet.isEmpty()) {
      return
    }
    // Same 999-key split as the locations fetcher; each chunk also leads to its own locations
    // query for the batches it found.
    if (_map.size > 999) {
      recursiveFetchArrayMap(_map, true) { _tmpMap ->
        __fetchRelationshipproductsBatchsSeriesAsclHitchWmsliteModelBatchWithLocations(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`line_id`,`batch_serie_number`,`batch_serie_expiration`,`batch_serie_quantity` FROM `products_batchs_series` WHERE `line_id` IN (")
    val _inputSize: Int = __mapKeySet.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item: String in __mapKeySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "line_id")
      if (_itemKeyIndex == -1) {
        return
      }
      val _columnIndexOfId: Int = 0
      val _columnIndexOfLineId: Int = 1
      val _columnIndexOfBatchSerieNumber: Int = 2
      val _columnIndexOfBatchSerieExpiration: Int = 3
      val _columnIndexOfBatchSerieQuantity: Int = 4
      // Keyed by batch id from column 0; the containsKey check keeps a single list per id even if
      // an id appears on several rows.
      val _collectionlocations: ArrayMap<String, MutableList<ProductLocationEntity>> = ArrayMap<String, MutableList<ProductLocationEntity>>()
      while (_stmt.step()) {
        val _key: String = _stmt.getText(_columnIndexOfId)
        if (!_collectionlocations.containsKey(_key)) {
          _collectionlocations.put(_key, mutableListOf<ProductLocationEntity>())
        }
      }
      // Rewinds the same prepared statement for the second pass while keeping the bound line ids,
      // so no second query against products_batchs_series is needed.
      _stmt.reset()
      // Must run before the second pass so that each BatchWithLocations receives a list that is
      // already filled.
      __fetchRelationshipproductsLocationsAsclHitchWmsliteModelProductLocationEntity(_connection,
          _collectionlocations)
      // Worked case: line L1 with batches B1 and B2, where B1 has locations X1 and X2. The
      // locations map ends as B1 to [X1, X2] and B2 to an empty list, and _map[L1] gains
      // BatchWithLocations(B1, [X1, X2]) and BatchWithLocations(B2, []).
      while (_stmt.step()) {
        val _tmpKey_1: String
        _tmpKey_1 = _stmt.getText(_itemKeyIndex)
        val _tmpRelation: MutableList<BatchWithLocations>? = _map[_tmpKey_1]
        if (_tmpRelation != null) {
          val _item_1: BatchWithLocations
          val _tmpBatch: ProductBatchSerieEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpLineId: String
          _tmpLineId = _stmt.getText(_columnIndexOfLineId)
          val _tmpBatchSerieNumber: String
          _tmpBatchSerieNumber = _stmt.getText(_columnIndexOfBatchSerieNumber)
          val _tmpBatchSerieExpiration: String?
          if (_stmt.isNull(_columnIndexOfBatchSerieExpiration)) {
            _tmpBatchSerieExpiration = null
          } else {
            _tmpBatchSerieExpiration = _stmt.getText(_columnIndexOfBatchSerieExpiration)
          }
          val _tmpBatchSerieQuantity: Int
          _tmpBatchSerieQuantity = _stmt.getLong(_columnIndexOfBatchSerieQuantity).toInt()
          _tmpBatch =
              ProductBatchSerieEntity(_tmpId,_tmpLineId,_tmpBatchSerieNumber,_tmpBatchSerieExpiration,_tmpBatchSerieQuantity)
          val _tmpLocationsCollection: MutableList<ProductLocationEntity>
          val _tmpKey_2: String
          // Column 0 is the batch id, the same value used as the key in the first pass, so
          // getValue always finds a list, empty for a batch without locations.
          _tmpKey_2 = _stmt.getText(0)
          _tmpLocationsCollection = _collectionlocations.getValue(_tmpKey_2)
          _item_1 = BatchWithLocations(_tmpBatch,_tmpLocationsCollection)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Top relationship level, called only from getFullProductById: fills each product id's list with
   * its products_lines rows, each carrying the batches from the middle fetcher. Line lists have no
   * ORDER BY, so their order is not fixed by linenum or by the query.
   */
  private
      fun __fetchRelationshipproductsLinesAsclHitchWmsliteModelLineWithBatches(_connection: SQLiteConnection,
      _map: ArrayMap<String, MutableList<LineWithBatches>>) {
    val __mapKeySet: Set<String> = _map.keys
    if (__mapKeySet.isEmpty()) {
      return
    }
    if (_map.size > 999) {
      recursiveFetchArrayMap(_map, true) { _tmpMap ->
        __fetchRelationshipproductsLinesAsclHitchWmsliteModelLineWithBatches(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`product_id`,`linenum`,`stock_document`,`stock_read`,`warehouse_origin`,`warehouse_destination`,`pickentry`,`reference_number`,`changed` FROM `products_lines` WHERE `product_id` IN (")
    val _inputSize: Int = __mapKeySet.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item: String in __mapKeySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "product_id")
      if (_itemKeyIndex == -1) {
        return
      }
      val _columnIndexOfId: Int = 0
      val _columnIndexOfProductId: Int = 1
      val _columnIndexOfLineNum: Int = 2
      val _columnIndexOfStockDocument: Int = 3
      val _columnIndexOfStockRead: Int = 4
      val _columnIndexOfWarehouseOrigin: Int = 5
      val _columnIndexOfWarehouseDestination: Int = 6
      val _columnIndexOfPickEntry: Int = 7
      val _columnIndexOfReferenceNumber: Int = 8
      val _columnIndexOfChanged: Int = 9
      // Keyed by line id from column 0, one list per line, ready for the batch fetcher to fill.
      val _collectionbatches: ArrayMap<String, MutableList<BatchWithLocations>> = ArrayMap<String, MutableList<BatchWithLocations>>()
      while (_stmt.step()) {
        val _key: String = _stmt.getText(_columnIndexOfId)
        if (!_collectionbatches.containsKey(_key)) {
          _collectionbatches.put(_key, mutableListOf<BatchWithLocations>())
        }
      }
      // Rewinds for the second pass; the bound product ids stay in place.
      _stmt.reset()
      // Chains the next level, and the batch fetcher in turn calls the locations fetcher, so one
      // full product costs at most four statements: product, lines, batches and locations. A level
      // with no rows stops the chain there, and chunking above 999 keys adds statements.
      __fetchRelationshipproductsBatchsSeriesAsclHitchWmsliteModelBatchWithLocations(_connection,
          _collectionbatches)
      while (_stmt.step()) {
        val _tmpKey_1: String
        _tmpKey_1 = _stmt.getText(_itemKeyIndex)
        val _tmpRelation: MutableList<LineWithBatches>? = _map[_tmpKey_1]
        if (_tmpRelation != null) {
          val _item_1: LineWithBatches
          val _tmpLine: ProductLineEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpProductId: String
          _tmpProductId = _stmt.getText(_columnIndexOfProductId)
          val _tmpLineNum: Int
          _tmpLineNum = _stmt.getLong(_columnIndexOfLineNum).toInt()
          val _tmpStockDocument: Int
          _tmpStockDocument = _stmt.getLong(_columnIndexOfStockDocument).toInt()
          val _tmpStockRead: Int
          _tmpStockRead = _stmt.getLong(_columnIndexOfStockRead).toInt()
          val _tmpWarehouseOrigin: String?
          if (_stmt.isNull(_columnIndexOfWarehouseOrigin)) {
            _tmpWarehouseOrigin = null
          } else {
            _tmpWarehouseOrigin = _stmt.getText(_columnIndexOfWarehouseOrigin)
          }
          val _tmpWarehouseDestination: String
          _tmpWarehouseDestination = _stmt.getText(_columnIndexOfWarehouseDestination)
          val _tmpPickEntry: Int
          _tmpPickEntry = _stmt.getLong(_columnIndexOfPickEntry).toInt()
          val _tmpReferenceNumber: Int
          _tmpReferenceNumber = _stmt.getLong(_columnIndexOfReferenceNumber).toInt()
          val _tmpChanged: Boolean
          val _tmp: Int
          // Any non-zero stored integer becomes true, matching the 1 or 0 written by the lines
          // adapter.
          _tmp = _stmt.getLong(_columnIndexOfChanged).toInt()
          _tmpChanged = _tmp != 0
          _tmpLine =
              ProductLineEntity(_tmpId,_tmpProductId,_tmpLineNum,_tmpStockDocument,_tmpStockRead,_tmpWarehouseOrigin,_tmpWarehouseDestination,_tmpPickEntry,_tmpReferenceNumber,_tmpChanged)
          val _tmpBatchesCollection: MutableList<BatchWithLocations>
          val _tmpKey_2: String
          // Column 0 is the line id, the key of the first pass, so every line finds its list,
          // empty when it has no batches.
          _tmpKey_2 = _stmt.getText(0)
          _tmpBatchesCollection = _collectionbatches.getValue(_tmpKey_2)
          _item_1 = LineWithBatches(_tmpLine,_tmpBatchesCollection)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reports no converter classes; every field in this class is bound and read directly as text or
   * integer, with the one Boolean handled inline.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
