/*
 * Content-type function that ignores its item and returns null for every one.
 */
package cl.hitch.wmslite.ui.components

object NullContentType : (Any?) -> Any?{
    override fun invoke(item: Any?): Nothing? = null
}
