/*
 * Room database that lists the ten entity tables and exposes one DAO getter for each data area.
 * The companion object keeps one shared instance per process. getInstance builds it on the first
 * call and returns that same object afterwards.
 */
package cl.hitch.wmslite.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import cl.hitch.wmslite.model.Config
import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.InventoryCountLocation
import cl.hitch.wmslite.model.ProductBatchSerieEntity
import cl.hitch.wmslite.model.ProductEntity
import cl.hitch.wmslite.model.ProductLineEntity
import cl.hitch.wmslite.model.ProductLocationEntity
import cl.hitch.wmslite.model.ProductPallet
import cl.hitch.wmslite.model.User
import cl.hitch.wmslite.model.Warehouse

/**
 * Base de datos Room para la aplicación WmsLite
 */
@Database(
    entities = [
        User::class, 
        Config::class, 
        Warehouse::class, 
        DocumentItem::class,
        InventoryCountLocation::class,
        ProductEntity::class,
        ProductLineEntity::class,
        ProductBatchSerieEntity::class,
        ProductLocationEntity::class,
        ProductPallet::class
    ],
    version = 1,
    exportSchema = false
)
abstract class WmsLiteDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao
    abstract fun configDao(): ConfigDao
    abstract fun warehouseDao(): WarehouseDao
    abstract fun documentDao(): DocumentDao
    abstract fun inventoryCountLocationDao(): InventoryCountLocationDao
    abstract fun productDao(): ProductDao

    companion object {
    /**
     * The file name Room opens on the device. If it changes, a new, empty database is opened.
     */
    private const val DATABASE_NAME = "wmslite_123"

        @Volatile
        private var INSTANCE: WmsLiteDatabase? = null

        /**
         * Double-checked locking. The first null check skips the lock once the database exists.
         * The second check inside synchronized stops two threads that both saw null from each
         * building a database. Later calls ignore their context argument and return the first
         * instance.
         */
        fun getInstance(context: Context): WmsLiteDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        /**
         * Builds with Room defaults, because no migrations or other builder options are set.
         */
        private fun buildDatabase(context: Context): WmsLiteDatabase {
            return Room.databaseBuilder(
                context,
                WmsLiteDatabase::class.java,
                DATABASE_NAME
            ).build()
        }
    }

}
