/*
 * Function object that forwards each call to the goHome callback.
 */
package cl.hitch.wmslite.ui.packing

internal class GoHomeAction(private val goHome: () -> Unit) : () -> Unit {
    override fun invoke() = goHome()
}
