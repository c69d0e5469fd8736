/*
 * Maps a list index to that item's content type using the supplied function.
 */
package cl.hitch.wmslite.ui.location_assignment_2

internal class ContentTypeLambda(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(i: Int) = contentType.invoke(items[i])
}
