/*
 * Defines the concrete SQLite schema of the app's local database and connects its six data-access
 * objects to it. When the database opens, the open delegate does three jobs. On first run it
 * creates the ten tables and the identity row. On every open it turns on foreign keys and the
 * invalidation tracker. It also checks each table against the expected columns, keys and indices.
 * The DAO objects are built lazily around this database instance and handed out by the accessors
 * at the end. The same ten table names appear in createAllTables, dropAllTables, onValidateSchema,
 * the invalidation tracker and clearAllTables, so adding or renaming a table means changing all of
 * them together.
 */
package cl.hitch.wmslite.`data`

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Extends WmsLiteDatabase with the table layout and DAO wiring. Each instance builds its own DAO
 * objects around itself, so two database instances never share a DAO.
 */
class WmsLiteDatabase_Impl : WmsLiteDatabase() {
  /**
   * Kotlin's lazy uses synchronized initialization by default. UserDao_Impl is therefore built
   * once, on the first userDao() call, even if several threads ask at the same moment, and later
   * calls reuse it. The other five DAO fields below follow the same pattern.
   */
  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  private val _documentDao: Lazy<DocumentDao> = lazy {
    DocumentDao_Impl(this)
  }

  private val _productDao: Lazy<ProductDao> = lazy {
    ProductDao_Impl(this)
  }

  private val _warehouseDao: Lazy<WarehouseDao> = lazy {
    WarehouseDao_Impl(this)
  }

  private val _inventoryCountLocationDao: Lazy<InventoryCountLocationDao> = lazy {
    InventoryCountLocationDao_Impl(this)
  }

  private val _configDao: Lazy<ConfigDao> = lazy {
    ConfigDao_Impl(this)
  }

  /**
   * Room asks for this delegate when it opens the database. It gathers schema creation, dropping,
   * validation and the open and migrate hooks into one object.
   */
  override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version, 1, and no migrations are declared further down.
    // The second string is the identity hash that createAllTables writes into room_master_table,
    // so those two literals must stay identical. The third is a second hash string passed
    // alongside it.
    val _openDelegate = object : RoomOpenDelegate(1, "7fe20806ab7544f510bbd5fea0f18c90", "a68546e157e250b39ee94f307c1d973a") {
      // Every statement uses IF NOT EXISTS, so running this against a partly built file skips
      // tables that already exist instead of failing. It will not add missing columns to an
      // existing table.
      public override fun createAllTables(connection: SQLiteConnection) {
        // All thirteen User columns are NOT NULL with no default, so an insert must supply every
        // value. The text id is the single-column primary key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` TEXT NOT NULL, `active` INTEGER NOT NULL, `empid` INTEGER NOT NULL, `empcode` INTEGER NOT NULL, `first_name` TEXT NOT NULL, `last_name` TEXT NOT NULL, `position` TEXT NOT NULL, `area` TEXT NOT NULL, `phone` TEXT NOT NULL, `email` TEXT NOT NULL, `rut` TEXT NOT NULL, `password` TEXT NOT NULL, `supervisor` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // All fifteen documents columns are NOT NULL. The backticks quote every identifier, which
        // keeps names such as date and current usable whatever the SQL dialect reserves.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `documents` (`id` TEXT NOT NULL, `doc_entry` INTEGER NOT NULL, `doc_num` INTEGER NOT NULL, `type` TEXT NOT NULL, `cardname` TEXT NOT NULL, `cardcode` TEXT NOT NULL, `date` TEXT NOT NULL, `initial_warehouse` TEXT NOT NULL, `target_warehouse` TEXT NOT NULL, `finish` INTEGER NOT NULL, `current` INTEGER NOT NULL, `itemcode` TEXT NOT NULL, `name` TEXT NOT NULL, `inventory_in` TEXT NOT NULL, `inventory_type` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // `order` is an SQL keyword, so its backticks are required. barcodes is the only column in
        // products created without NOT NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `products` (`id` TEXT NOT NULL, `document_number` TEXT NOT NULL, `document_id` TEXT NOT NULL, `document_type` TEXT NOT NULL, `order` INTEGER NOT NULL, `itemcode` TEXT NOT NULL, `name` TEXT NOT NULL, `sku` TEXT NOT NULL, `barcodes` TEXT, `manage_batch` INTEGER NOT NULL, `manage_serie` INTEGER NOT NULL, `stock_document` INTEGER NOT NULL, `stock_read` INTEGER NOT NULL, `swap` INTEGER NOT NULL, `is_additional` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `products_lines` (`id` TEXT NOT NULL, `product_id` TEXT NOT NULL, `linenum` INTEGER NOT NULL, `stock_document` INTEGER NOT NULL, `stock_read` INTEGER NOT NULL, `warehouse_origin` TEXT, `warehouse_destination` TEXT NOT NULL, `pickentry` INTEGER NOT NULL, `reference_number` INTEGER NOT NULL, `changed` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`product_id`) REFERENCES `products`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Indexes the foreign key column, so finding a product's lines, including the scan the
        // cascade makes after a product is deleted, does not read the whole table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_products_lines_product_id` ON `products_lines` (`product_id`)")
        // Second link of the cascade chain products, products_lines, products_batchs_series,
        // products_locations. Example: deleting one product that has 2 lines, each with 3 batch or
        // serial rows holding 1 location each, removes 2 + 6 + 6 = 14 child rows in one statement.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `products_batchs_series` (`id` TEXT NOT NULL, `line_id` TEXT NOT NULL, `batch_serie_number` TEXT NOT NULL, `batch_serie_expiration` TEXT, `batch_serie_quantity` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`line_id`) REFERENCES `products_lines`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_products_batchs_series_line_id` ON `products_batchs_series` (`line_id`)")
        // Last link of the chain: deleting a batch or serial row removes its locations. location
        // and location_type may be null; location_quantity may not.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `products_locations` (`id` TEXT NOT NULL, `batch_id` TEXT NOT NULL, `location` TEXT, `location_quantity` INTEGER NOT NULL, `location_type` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`batch_id`) REFERENCES `products_batchs_series`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_products_locations_batch_id` ON `products_locations` (`batch_id`)")
        // products_pallets has a product_id column but declares no foreign key. Deleting a product
        // therefore leaves its pallet rows in place, and they must be removed separately.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `products_pallets` (`id` TEXT NOT NULL, `product_id` TEXT NOT NULL, `pallet_code` TEXT, `location` TEXT, `warehouse` TEXT, `pallet_quantity` INTEGER NOT NULL, `batch_serie_number` TEXT, PRIMARY KEY(`id`))")
        // Keyed by the text code column rather than an id column. manage_bin is stored as INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `warehouses` (`code` TEXT NOT NULL, `name` TEXT NOT NULL, `manage_bin` INTEGER NOT NULL, PRIMARY KEY(`code`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `inventory_count_locations` (`id` TEXT NOT NULL, `document_id` TEXT NOT NULL, `product_code` TEXT, `product_name` TEXT, `warehouse` TEXT NOT NULL, `location` TEXT, PRIMARY KEY(`id`))")
        // Every config column is NOT NULL TEXT, so saving a row means supplying all eight values.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `config` (`id` TEXT NOT NULL, `reception_purchase_order_draft` TEXT NOT NULL, `reception_reserve_invoice_draft` TEXT NOT NULL, `reception_purchase_order_document` TEXT NOT NULL, `reception_reserve_invoice_document` TEXT NOT NULL, `reception_default_warehouse` TEXT NOT NULL, `reception_warehouse` TEXT NOT NULL, `reception_partial_approval` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Bookkeeping table that Room reads on later opens to compare the stored identity hash
        // with the one this delegate expects.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps exactly one row, so running creation again
        // overwrites the hash rather than adding a second row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7fe20806ab7544f510bbd5fea0f18c90')")
      }

      // Drops the ten entity tables; SQLite removes their indexes along with them, and
      // room_master_table is left in place. Room calls this when it discards the schema instead of
      // migrating it.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `User`")
        connection.execSQL("DROP TABLE IF EXISTS `documents`")
        connection.execSQL("DROP TABLE IF EXISTS `products`")
        connection.execSQL("DROP TABLE IF EXISTS `products_lines`")
        connection.execSQL("DROP TABLE IF EXISTS `products_batchs_series`")
        connection.execSQL("DROP TABLE IF EXISTS `products_locations`")
        connection.execSQL("DROP TABLE IF EXISTS `products_pallets`")
        connection.execSQL("DROP TABLE IF EXISTS `warehouses`")
        connection.execSQL("DROP TABLE IF EXISTS `inventory_count_locations`")
        connection.execSQL("DROP TABLE IF EXISTS `config`")
      }

      // Runs on every open, not only the first, because both settings below belong to the
      // connection.
      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Sets up the invalidation tracker on this connection, so writes to the tables listed in
        // createInvalidationTracker reach observers.
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step. It clears FTS sync triggers so they cannot interfere with
      // table changes.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Checks the live schema one table at a time, in the same order as createAllTables, and
      // returns at the first mismatch. A failure report therefore names one table even if several
      // differ. Each block builds the expected TableInfo, reads the actual one from the
      // connection, and compares the two with equals.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // LinkedHashMap keeps columns in the order written here, so the Expected part of a failure
        // message lists them that way. Map equality itself ignores that order.
        val _columnsUser: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The arguments are name, SQL type, not-null flag, primary key position (1 for the
        // single-column key, 0 elsewhere), default value (none) and where the definition came
        // from. They must mirror the CREATE TABLE text exactly, or validation fails.
        _columnsUser.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("active", TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("empid", TableInfo.Column("empid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("empcode", TableInfo.Column("empcode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("first_name", TableInfo.Column("first_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("last_name", TableInfo.Column("last_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("position", TableInfo.Column("position", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("area", TableInfo.Column("area", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("email", TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("rut", TableInfo.Column("rut", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("password", TableInfo.Column("password", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("supervisor", TableInfo.Column("supervisor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // User declares no foreign keys or indices, so both expected sets stay empty.
        val _foreignKeysUser: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUser: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUser: TableInfo = TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser)
        // read queries the connection for the table's actual columns, foreign keys and indices, so
        // the comparison covers all three.
        val _existingUser: TableInfo = read(connection, "User")
        // On a mismatch the message gives the table name, the entity class in parentheses, then
        // the expected and the found TableInfo. trimMargin strips everything up to each | so every
        // line starts cleanly.
        if (!_infoUser.equals(_existingUser)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |User(cl.hitch.wmslite.model.User).
              | Expected:
              |""".trimMargin() + _infoUser + """
              |
              | Found:
              |""".trimMargin() + _existingUser)
        }
        val _columnsDocuments: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsDocuments.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDocuments.put("doc_entry", TableInfo.Column("doc_entry", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDocuments.put("doc_num", TableInfo.Column("doc_num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDocuments.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDocuments.put("cardname", TableInfo.Column("cardname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDocuments.put("cardcode", TableInfo.Column("cardcode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDocuments.put("date", TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDocuments.put("initial_warehouse", TableInfo.Column("initial_warehouse", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDocuments.put("target_warehouse", TableInfo.Column("target_warehouse", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDocuments.put("finish", TableInfo.Column("finish", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDocuments.put("current", TableInfo.Column("current", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDocuments.put("itemcode", TableInfo.Column("itemcode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDocuments.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDocuments.put("inventory_in", TableInfo.Column("inventory_in", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDocuments.put("inventory_type", TableInfo.Column("inventory_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDocuments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDocuments: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDocuments: TableInfo = TableInfo("documents", _columnsDocuments, _foreignKeysDocuments, _indicesDocuments)
        val _existingDocuments: TableInfo = read(connection, "documents")
        if (!_infoDocuments.equals(_existingDocuments)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |documents(cl.hitch.wmslite.model.DocumentItem).
              | Expected:
              |""".trimMargin() + _infoDocuments + """
              |
              | Found:
              |""".trimMargin() + _existingDocuments)
        }
        val _columnsProducts: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsProducts.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("document_number", TableInfo.Column("document_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("document_id", TableInfo.Column("document_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("document_type", TableInfo.Column("document_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("order", TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("itemcode", TableInfo.Column("itemcode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("sku", TableInfo.Column("sku", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // barcodes passes false as the not-null flag, matching the one column in products created
        // without NOT NULL.
        _columnsProducts.put("barcodes", TableInfo.Column("barcodes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("manage_batch", TableInfo.Column("manage_batch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("manage_serie", TableInfo.Column("manage_serie", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("stock_document", TableInfo.Column("stock_document", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("stock_read", TableInfo.Column("stock_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("swap", TableInfo.Column("swap", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProducts.put("is_additional", TableInfo.Column("is_additional", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProducts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProducts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoProducts: TableInfo = TableInfo("products", _columnsProducts, _foreignKeysProducts, _indicesProducts)
        val _existingProducts: TableInfo = read(connection, "products")
        if (!_infoProducts.equals(_existingProducts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |products(cl.hitch.wmslite.model.ProductEntity).
              | Expected:
              |""".trimMargin() + _infoProducts + """
              |
              | Found:
              |""".trimMargin() + _existingProducts)
        }
        val _columnsProductsLines: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsProductsLines.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsLines.put("product_id", TableInfo.Column("product_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsLines.put("linenum", TableInfo.Column("linenum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsLines.put("stock_document", TableInfo.Column("stock_document", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsLines.put("stock_read", TableInfo.Column("stock_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsLines.put("warehouse_origin", TableInfo.Column("warehouse_origin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsLines.put("warehouse_destination", TableInfo.Column("warehouse_destination", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsLines.put("pickentry", TableInfo.Column("pickentry", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsLines.put("reference_number", TableInfo.Column("reference_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsLines.put("changed", TableInfo.Column("changed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProductsLines: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The arguments are the parent table, the ON DELETE action, the ON UPDATE action, the
        // child columns and the parent columns. CASCADE and NO ACTION must match the clause in the
        // CREATE statement.
        _foreignKeysProductsLines.add(TableInfo.ForeignKey("products", "CASCADE", "NO ACTION", listOf("product_id"), listOf("id")))
        val _indicesProductsLines: MutableSet<TableInfo.Index> = mutableSetOf()
        // Non-unique index on product_id in ascending order. Its name and column must match
        // index_products_lines_product_id from createAllTables.
        _indicesProductsLines.add(TableInfo.Index("index_products_lines_product_id", false, listOf("product_id"), listOf("ASC")))
        val _infoProductsLines: TableInfo = TableInfo("products_lines", _columnsProductsLines, _foreignKeysProductsLines, _indicesProductsLines)
        val _existingProductsLines: TableInfo = read(connection, "products_lines")
        if (!_infoProductsLines.equals(_existingProductsLines)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |products_lines(cl.hitch.wmslite.model.ProductLineEntity).
              | Expected:
              |""".trimMargin() + _infoProductsLines + """
              |
              | Found:
              |""".trimMargin() + _existingProductsLines)
        }
        val _columnsProductsBatchsSeries: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsProductsBatchsSeries.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsBatchsSeries.put("line_id", TableInfo.Column("line_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsBatchsSeries.put("batch_serie_number", TableInfo.Column("batch_serie_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsBatchsSeries.put("batch_serie_expiration", TableInfo.Column("batch_serie_expiration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsBatchsSeries.put("batch_serie_quantity", TableInfo.Column("batch_serie_quantity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProductsBatchsSeries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Expects line_id to reference products_lines.id with cascading deletes, the second link
        // of the chain.
        _foreignKeysProductsBatchsSeries.add(TableInfo.ForeignKey("products_lines", "CASCADE", "NO ACTION", listOf("line_id"), listOf("id")))
        val _indicesProductsBatchsSeries: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesProductsBatchsSeries.add(TableInfo.Index("index_products_batchs_series_line_id", false, listOf("line_id"), listOf("ASC")))
        val _infoProductsBatchsSeries: TableInfo = TableInfo("products_batchs_series", _columnsProductsBatchsSeries, _foreignKeysProductsBatchsSeries, _indicesProductsBatchsSeries)
        val _existingProductsBatchsSeries: TableInfo = read(connection, "products_batchs_series")
        if (!_infoProductsBatchsSeries.equals(_existingProductsBatchsSeries)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |products_batchs_series(cl.hitch.wmslite.model.ProductBatchSerieEntity).
              | Expected:
              |""".trimMargin() + _infoProductsBatchsSeries + """
              |
              | Found:
              |""".trimMargin() + _existingProductsBatchsSeries)
        }
        val _columnsProductsLocations: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsProductsLocations.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsLocations.put("batch_id", TableInfo.Column("batch_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsLocations.put("location", TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsLocations.put("location_quantity", TableInfo.Column("location_quantity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsLocations.put("location_type", TableInfo.Column("location_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProductsLocations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Expects batch_id to reference products_batchs_series.id with cascading deletes, the last
        // link of the chain.
        _foreignKeysProductsLocations.add(TableInfo.ForeignKey("products_batchs_series", "CASCADE", "NO ACTION", listOf("batch_id"), listOf("id")))
        val _indicesProductsLocations: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesProductsLocations.add(TableInfo.Index("index_products_locations_batch_id", false, listOf("batch_id"), listOf("ASC")))
        val _infoProductsLocations: TableInfo = TableInfo("products_locations", _columnsProductsLocations, _foreignKeysProductsLocations, _indicesProductsLocations)
        val _existingProductsLocations: TableInfo = read(connection, "products_locations")
        if (!_infoProductsLocations.equals(_existingProductsLocations)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |products_locations(cl.hitch.wmslite.model.ProductLocationEntity).
              | Expected:
              |""".trimMargin() + _infoProductsLocations + """
              |
              | Found:
              |""".trimMargin() + _existingProductsLocations)
        }
        val _columnsProductsPallets: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsProductsPallets.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsPallets.put("product_id", TableInfo.Column("product_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsPallets.put("pallet_code", TableInfo.Column("pallet_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsPallets.put("location", TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsPallets.put("warehouse", TableInfo.Column("warehouse", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsPallets.put("pallet_quantity", TableInfo.Column("pallet_quantity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductsPallets.put("batch_serie_number", TableInfo.Column("batch_serie_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // No foreign key is expected here, which matches the CREATE statement for
        // products_pallets. Adding one means changing both places.
        val _foreignKeysProductsPallets: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProductsPallets: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoProductsPallets: TableInfo = TableInfo("products_pallets", _columnsProductsPallets, _foreignKeysProductsPallets, _indicesProductsPallets)
        val _existingProductsPallets: TableInfo = read(connection, "products_pallets")
        if (!_infoProductsPallets.equals(_existingProductsPallets)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |products_pallets(cl.hitch.wmslite.model.ProductPallet).
              | Expected:
              |""".trimMargin() + _infoProductsPallets + """
              |
              | Found:
              |""".trimMargin() + _existingProductsPallets)
        }
        val _columnsWarehouses: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The primary key position 1 sits on code, the column warehouses uses as its key.
        _columnsWarehouses.put("code", TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWarehouses.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWarehouses.put("manage_bin", TableInfo.Column("manage_bin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWarehouses: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWarehouses: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWarehouses: TableInfo = TableInfo("warehouses", _columnsWarehouses, _foreignKeysWarehouses, _indicesWarehouses)
        val _existingWarehouses: TableInfo = read(connection, "warehouses")
        if (!_infoWarehouses.equals(_existingWarehouses)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |warehouses(cl.hitch.wmslite.model.Warehouse).
              | Expected:
              |""".trimMargin() + _infoWarehouses + """
              |
              | Found:
              |""".trimMargin() + _existingWarehouses)
        }
        val _columnsInventoryCountLocations: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsInventoryCountLocations.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInventoryCountLocations.put("document_id", TableInfo.Column("document_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInventoryCountLocations.put("product_code", TableInfo.Column("product_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInventoryCountLocations.put("product_name", TableInfo.Column("product_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInventoryCountLocations.put("warehouse", TableInfo.Column("warehouse", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInventoryCountLocations.put("location", TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysInventoryCountLocations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesInventoryCountLocations: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoInventoryCountLocations: TableInfo = TableInfo("inventory_count_locations", _columnsInventoryCountLocations, _foreignKeysInventoryCountLocations, _indicesInventoryCountLocations)
        val _existingInventoryCountLocations: TableInfo = read(connection, "inventory_count_locations")
        if (!_infoInventoryCountLocations.equals(_existingInventoryCountLocations)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |inventory_count_locations(cl.hitch.wmslite.model.InventoryCountLocation).
              | Expected:
              |""".trimMargin() + _infoInventoryCountLocations + """
              |
              | Found:
              |""".trimMargin() + _existingInventoryCountLocations)
        }
        val _columnsConfig: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsConfig.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConfig.put("reception_purchase_order_draft", TableInfo.Column("reception_purchase_order_draft", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConfig.put("reception_reserve_invoice_draft", TableInfo.Column("reception_reserve_invoice_draft", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConfig.put("reception_purchase_order_document", TableInfo.Column("reception_purchase_order_document", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConfig.put("reception_reserve_invoice_document", TableInfo.Column("reception_reserve_invoice_document", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConfig.put("reception_default_warehouse", TableInfo.Column("reception_default_warehouse", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConfig.put("reception_warehouse", TableInfo.Column("reception_warehouse", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConfig.put("reception_partial_approval", TableInfo.Column("reception_partial_approval", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysConfig: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesConfig: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoConfig: TableInfo = TableInfo("config", _columnsConfig, _foreignKeysConfig, _indicesConfig)
        val _existingConfig: TableInfo = read(connection, "config")
        if (!_infoConfig.equals(_existingConfig)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |config(cl.hitch.wmslite.model.Config).
              | Expected:
              |""".trimMargin() + _infoConfig + """
              |
              | Found:
              |""".trimMargin() + _existingConfig)
        }
        // Reached only when all ten tables matched their expected definitions.
        return RoomOpenDelegate.ValidationResult(true, null)
      }

      // Nothing extra runs after the tables are first created.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Nothing extra runs after a migration; with version 1 and no migrations declared, this hook
      // has nothing to act on.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }
    }
    return _openDelegate
  }

  /**
   * The two empty maps mean there are no FTS shadow tables and no views to map onto base tables.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    // The tracker watches tables by these names, so each must match a CREATE statement exactly,
    // including the capital U in User.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "User", "documents", "products", "products_lines", "products_batchs_series", "products_locations", "products_pallets", "warehouses", "inventory_count_locations", "config")
  }

  /**
   * Deletes all rows from every table but keeps the schema.
   */
  public override fun clearAllTables() {
    // The true argument tells the clear that the schema has foreign keys, which holds because
    // products_lines, products_batchs_series and products_locations each reference the table
    // before them.
    super.performClear(true, "User", "documents", "products", "products_lines", "products_batchs_series", "products_locations", "products_pallets", "warehouses", "inventory_count_locations", "config")
  }

  /**
   * The map is keyed by DAO interface, and each value is the list of converter classes that DAO's
   * implementation reports needing. Room checks these against the converters supplied when the
   * database was built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(UserDao::class, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DocumentDao::class, DocumentDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ProductDao::class, ProductDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WarehouseDao::class, WarehouseDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(InventoryCountLocationDao::class, InventoryCountLocationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ConfigDao::class, ConfigDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so no auto-migration spec classes have to be supplied.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns no migrations, consistent with the schema staying at version 1.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the lazily built DAO, so repeated calls on the same database return the
   * same object.
   */
  public override fun userDao(): UserDao = _userDao.value

  public override fun documentDao(): DocumentDao = _documentDao.value

  public override fun productDao(): ProductDao = _productDao.value

  public override fun warehouseDao(): WarehouseDao = _warehouseDao.value

  public override fun inventoryCountLocationDao(): InventoryCountLocationDao = _inventoryCountLocationDao.value

  public override fun configDao(): ConfigDao = _configDao.value
}
