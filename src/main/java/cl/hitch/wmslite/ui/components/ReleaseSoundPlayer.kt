/*
 * Releases the wrapped sound player when the owning DisposableEffect leaves composition or
 * restarts on new keys.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.runtime.DisposableEffectResult

import cl.hitch.wmslite.utils.SoundPlayer

class ReleaseSoundPlayer(private val soundPlayer: SoundPlayer) : DisposableEffectResult {
    override fun dispose() {
        soundPlayer.release()
    }
}
