/*
 * Stateless handler whose call does nothing, for any `() -> Unit` slot.
 */
package cl.hitch.wmslite.ui.packing

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
