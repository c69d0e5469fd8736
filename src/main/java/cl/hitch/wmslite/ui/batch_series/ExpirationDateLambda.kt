package cl.hitch.wmslite.ui.batch_series

import androidx.compose.runtime.MutableState
import cl.hitch.wmslite.utils.dateFormater

/**
 * Each call overwrites the shared state, so composables reading it recompose with the new text.
 */
class ExpirationDateLambda(private val expirationDelegate: MutableState<String>) : Function1<Long?, Unit> {
    override fun invoke(l: Long?) {
        // Writes through the state backing the delegated expiration property
        expirationDelegate.value = dateFormater(l)!! ?: ""
    }
}
