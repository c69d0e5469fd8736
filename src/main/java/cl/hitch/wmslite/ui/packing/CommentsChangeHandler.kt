/*
 * Writes each edited comments text into the shared state, so the caller keeps the latest value.
 */
package cl.hitch.wmslite.ui.packing

import androidx.compose.runtime.MutableState

internal class CommentsChangeHandler(
    private val comments: MutableState<String>
) : Function1<String, Unit> {
    public override fun invoke(it: String) {
        comments.value = it
    }
}
