/*
 * Turns the two-argument key function into an index-only one by looking up items[index] and
 * passing both.
 */
package cl.hitch.wmslite.ui.location_assignment_2

import kotlin.jvm.internal.Lambda

class IndexedItemKeyLambda(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<Any>
) : Lambda<Any>(1), Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(index,items[index])
    }
}
