/*
 * Describes one document entry, with a product that can be attached after construction.
 */
package cl.hitch.wmslite.model

data class DocumentItem (
    val id : String,
    val docEntry : Int,
    val docNum : Int,
    val type : String,
    val cardName : String,
    val cardCode : String,
    val date: String,
    val initialWarehouse : String,
    val targetWarehouse : String,
    val finish : Int,
    val current : Int,
    val itemCode : String,
    val name : String,
    val inventoryIn : String,
    val inventoryType : Int = 0,
) {
    /**
     * This is declared in the class body, so equals, hashCode, toString and copy all ignore it.
     */
    var product : RemoteProduct? = null
}
