/*
 * Room data-access interface for inventory-count locations. Rows are grouped by document_id and
 * read or deleted per document.
 */
package cl.hitch.wmslite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import cl.hitch.wmslite.model.InventoryCountLocation

@Dao
interface InventoryCountLocationDao {
    /**
     * With ABORT, a row that breaks a table constraint makes the insert throw rather than replace
     * or skip it.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun addInventoryCountLocations(items: List<InventoryCountLocation>)

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun addInventoryCountLocation(item: InventoryCountLocation)

    @Query("SELECT * FROM inventory_count_locations WHERE document_id = :documentId")
    fun getInventoryCountLocations(documentId: String): List<InventoryCountLocation>

    @Query("DELETE FROM inventory_count_locations WHERE document_id = :documentId")
    fun deleteInventoryCountLocations(documentId: String)
}
