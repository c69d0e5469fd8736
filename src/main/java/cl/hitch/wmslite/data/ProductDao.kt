/*
 * Room data-access interface for document products and their related lines, batch/series,
 * locations and pallets. Every insert uses REPLACE, so writing a row whose key already exists
 * overwrites that row. Document products are read and deleted by document_id or by the pair
 * doc_entry and doc_type. Pallets are kept per product_id. getFullProductById reads from the
 * products table together with its relations.
 */
package cl.hitch.wmslite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import cl.hitch.wmslite.model.ProductBatchSerieEntity
import cl.hitch.wmslite.model.ProductEntity
import cl.hitch.wmslite.model.ProductLineEntity
import cl.hitch.wmslite.model.ProductLocationEntity
import cl.hitch.wmslite.model.ProductPallet
import cl.hitch.wmslite.model.ProductWithLines

/**
 * DAO para operaciones de productos y relaciones
 */
@Dao
interface ProductDao {
    /**
     * REPLACE overwrites an existing row with the same key, so saving the same product twice
     * leaves a single row holding the newer values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addProduct(product: ProductEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addProducts(products: List<ProductEntity>)

    /**
     * Ordered by sort_index ascending, so products come back in the stored order and not in
     * insertion order.
     */
    @Query("SELECT * FROM document_products WHERE document_id = :id ORDER BY sort_index ASC")
    fun getDocumentProductsByDocumentId(id: String): List<ProductEntity>

    /**
     * Matches both doc_entry and doc_type. The same doc_entry under a different doc_type is left
     * alone.
     */
    @Query("DELETE FROM document_products WHERE doc_entry = :number AND doc_type = :type")
    fun deleteDocumentProductsByDocumentNumber(number: String, type: String)

    @Query("DELETE FROM document_products WHERE document_id = :documentId")
    fun deleteDocumentProductsByDocumentId(documentId: String)

    @Query("DELETE FROM document_products WHERE product_id = :id")
    fun deleteDocumentProductById(id: String)

    @Query("SELECT * FROM document_products WHERE doc_entry = :number AND doc_type = :type")
    fun getDocumentProductsByDocumentNumber(number: String, type: String): List<ProductEntity>

    @Query("SELECT * FROM document_products WHERE product_id = :id")
    fun getDocumentProduct(id: String): ProductEntity?

    @Query("DELETE FROM document_products")
    fun deleteAllProducts()

    // Product Line operations
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addProductLine(item: ProductLineEntity)

    /**
     * Each item is inserted with REPLACE, so in a list that holds the same key twice the later
     * item wins.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addProductLines(items: List<ProductLineEntity>)

    // Batch Serie operations
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addProductBatchSerie(item: ProductBatchSerieEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addProductBatchSeries(items: List<ProductBatchSerieEntity>)

    // Location operations
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addProductLocation(location: ProductLocationEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addProductLocations(locations: List<ProductLocationEntity>)

    // Pallet operations
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addProductPallet(item: ProductPallet)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addProductPallets(items: List<ProductPallet>)

    /**
     * Removes every pallet of one product. The list overloads below then let that product's pallet
     * set be written again.
     */
    @Query("DELETE FROM products_pallets WHERE product_id = :productId")
    fun deleteProductPallets(productId: String)

    /**
     * No ORDER BY, so pallet order follows whatever SQLite returns.
     */
    @Query("SELECT * FROM products_pallets WHERE product_id = :productId")
    fun getProductPallets(productId: String): List<ProductPallet>

    @Transaction
    @Query("SELECT * FROM products WHERE product_id = :productId")
    fun getFullProductById(productId: String): ProductWithLines?
}
