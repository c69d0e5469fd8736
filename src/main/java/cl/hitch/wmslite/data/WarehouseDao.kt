/*
 * Room data-access interface for the warehouses table: bulk insert with ABORT on conflict, read
 * all rows, and delete all rows.
 */
package cl.hitch.wmslite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import cl.hitch.wmslite.model.Warehouse

/**
 * DAO para operaciones de almacenes
 */
@Dao
interface WarehouseDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun addWarehouses(warehouses: List<Warehouse>)

    @Query("SELECT * FROM warehouses")
    fun getWarehouses(): List<Warehouse>

    @Query("DELETE FROM warehouses")
    fun deleteWarehouses()
}
