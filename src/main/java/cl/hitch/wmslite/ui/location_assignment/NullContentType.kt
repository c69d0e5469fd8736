/*
 * Content-type function that ignores its item and always returns null.
 */
package cl.hitch.wmslite.ui.location_assignment

private object NullContentType : (Any?) -> Nothing? {
	override fun invoke(item: Any?): Nothing? = null
}
