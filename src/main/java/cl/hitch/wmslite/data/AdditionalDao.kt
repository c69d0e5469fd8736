/*
 * Declares blocking, non-suspend storage calls for Additional name/value pairs grouped under a
 * document id.
 */
package cl.hitch.wmslite.data

import cl.hitch.wmslite.model.Additional

interface AdditionalDao {
    fun getDocumentAdditionals(documentId: String): List<Additional>

    fun addAdditionals(additionals: List<Additional>)

    fun addAdditional(additional: Additional)

    /**
     * Takes no record id, so a record is addressed by its document and name.
     */
    fun updateAdditional(documentId: String, name: String, value: String)

    fun deleteDocumentAdditionals(documentId: String)

    fun deleteAdditionals()
}
