/*
 * Room data-access interface for the documents table. Documents are looked up by type plus either
 * the id or doc_entry. A current flag column marks the active document: updateCurrentDocument
 * writes the flag and currentDocument reads it back.
 */
package cl.hitch.wmslite.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import cl.hitch.wmslite.model.DocumentItem

/**
 * DAO para operaciones de documentos
 */
@Dao
interface DocumentDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addDocument(document: DocumentItem)

    @Query("SELECT * FROM documents WHERE type = :type")
    fun getDocumentsByType(type: String): List<DocumentItem>

    @Query("SELECT * FROM documents WHERE type = :type AND id = :id")
    fun getDocumentById(type: String, id: String): DocumentItem?

    @Query("DELETE FROM documents WHERE type = :type AND doc_entry = :docEntry")
    fun deleteDocumentById(type: String, docEntry: Int)

    @Query("DELETE FROM documents")
    fun deleteDocuments()

    /**
     * LIMIT 1 means that when several rows share a type and doc_entry, only one of them is
     * returned.
     */
    @Query("SELECT * FROM documents WHERE type = :type AND doc_entry = :docEntry LIMIT 1")
    fun getDocumentByDocEntry(type: String, docEntry: Int): DocumentItem?

    @Delete()
    fun deleteDocument(document: DocumentItem)

    /**
     * Only the row with the given id changes. Other rows keep their flag, so setting a new
     * document to 1 leaves any earlier current row still at 1.
     */
    @Query("UPDATE documents SET current = :value WHERE id = :id")
    fun updateCurrentDocument(id: String, value: Int)

    /**
     * If several rows have current = 1, only one is returned, and the query does not choose
     * which.
     */
    @Query("SELECT * FROM documents WHERE current = 1")
    fun currentDocument(): DocumentItem?
}
