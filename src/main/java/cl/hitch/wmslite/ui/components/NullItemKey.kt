/*
 * Key function that returns null for any item passed in.
 */
package cl.hitch.wmslite.ui.components

object NullItemKey : (Any?) -> Any?{
    override fun invoke(item: Any?): Nothing? = null
}
