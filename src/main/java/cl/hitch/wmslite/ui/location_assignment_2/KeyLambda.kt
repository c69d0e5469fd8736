/*
 * Maps a list index to that item's key using the supplied function.
 */
package cl.hitch.wmslite.ui.location_assignment_2

internal class KeyLambda(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : Function1<Int, Any> {
    override fun invoke(i: Int) = key.invoke(items[i])
}
