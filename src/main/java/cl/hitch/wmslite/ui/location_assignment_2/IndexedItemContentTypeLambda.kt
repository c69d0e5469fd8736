/*
 * Content-type lookup by index: reads items[index], failing if out of range, and always returns
 * null.
 */
package cl.hitch.wmslite.ui.location_assignment_2

import kotlin.jvm.internal.Lambda

class IndexedItemContentTypeLambda(
    private val items: List<Any>
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
