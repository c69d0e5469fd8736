/*
 * Writes each edited indications text into the shared state, so the caller keeps the latest value.
 */
package cl.hitch.wmslite.ui.packing

import androidx.compose.runtime.MutableState

internal class IndicationsChangeHandler(
    private val indications: MutableState<String>
) : Function1<String, Unit> {
    public override fun invoke(it: String) {
        indications.value = it
    }
}
