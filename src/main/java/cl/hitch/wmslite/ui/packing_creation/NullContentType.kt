package cl.hitch.wmslite.ui.packing_creation

// Default content type for list items: none
object NullContentType : (Any?) -> Any? {
    /**
     * Every item gets null, the same as giving no content type.
     */
    override fun invoke(item: Any?): Any? = null
}
