package cl.hitch.wmslite.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool

import cl.hitch.wmslite.R

/**
 * A utility class to play sounds using SoundPool, designed to be used per Activity/Fragment.
 * Manages the SoundPool lifecycle and plays a loaded error sound.
 *
 * @param context The context used to load the sound resource and create the SoundPool.
 */
class SoundPlayer(context: Context) {

    private var soundPool: SoundPool? = null
    /**
     * Stays 0 until load returns the id assigned by SoundPool.
     */
    private var errorSoundId: Int = 0

    /**
     * With a single stream, a new play stops the previous sound instead of overlapping it, since
     * both use the same priority.
     */
    init {
        // Create AudioAttributes for the sound (e.g., assistance)
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION) // Use ASSISTANCE_SONIFICATION for UI sounds
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION) // Content type is sonification
            .build()

        // Build the SoundPool instance
        soundPool = SoundPool.Builder()
            .setMaxStreams(1) // Allow up to 1 simultaneous sound
            .setAudioAttributes(audioAttributes)
            .build()

        // Load the error sound resource
        // R.raw.error_beep_1 is an integer Resource ID
        soundPool?.let {
            // Loading is asynchronous, so a play right after construction can be silent.
            errorSoundId = it.load(context, R.raw.error_beep_1, 1) // Use context passed in constructor
        }
    }

    /**
     * Plays the loaded error sound.
     */
    fun playErrorSound() {
        // Play the error sound if the SoundPool was successfully initialized and the sound ID is valid
        // SoundPool loading happens asynchronously. play() will do nothing if the sound isn't loaded yet.
        soundPool?.play(
            errorSoundId, // The ID of the sound to play (loaded in init)
            1.0f,         // Left volume (0.0 to 1.0)
            1.0f,         // Right volume (0.0 to 1.0)
            1,            // Priority (1) - higher priority streams are kept
            0,            // Loop (0 = no loop, -1 = loop forever)
            1.0f          // Playback rate (1.0 = normal)
        )
    }

    /**
     * Releases the SoundPool resources. This should be called when the associated
     * Activity or Fragment is being destroyed.
     */
    fun release() {
        soundPool?.release()
        // release has no counterpart that recreates the pool. After it, playErrorSound does
        // nothing and a new SoundPlayer is required.
        soundPool = null // Set to null to prevent further use and avoid leaks
    }
}
