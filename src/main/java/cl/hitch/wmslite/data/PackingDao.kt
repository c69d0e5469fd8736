/*
 * Declares storage for packing items, offering both a Flow that can emit fresh lists and a
 * one-shot suspend snapshot.
 */
package cl.hitch.wmslite.data

import cl.hitch.wmslite.model.PackingItem
import kotlinx.coroutines.flow.Flow

interface PackingDao {
    fun getAllPackingItems(): Flow<List<PackingItem>>

    suspend fun getAllPackingItemsList(): List<PackingItem>

    suspend fun insertPackingItem(item: PackingItem)

    suspend fun insertPackingItems(items: List<PackingItem>)

    suspend fun clearPackingItems()
}
