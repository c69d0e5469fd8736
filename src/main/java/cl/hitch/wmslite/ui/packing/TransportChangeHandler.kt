/*
 * Writes each edited transport text into the shared state, so the caller keeps the latest value.
 */
package cl.hitch.wmslite.ui.packing

import androidx.compose.runtime.MutableState

internal class TransportChangeHandler(
    private val transport: MutableState<String>
) : Function1<String, Unit> {
    public override fun invoke(it: String) {
        transport.value = it
    }
}
