package cl.hitch.wmslite.utils

import android.util.Log

fun String.logLong() {
    // Logcat truncates long entries, so the text is written in pieces of at most 4000 characters.
    val chunkSize = 4000
    // For 9000 characters: 0-4000, 4000-8000, 8000-9000.
    for (i in 0..this.length / chunkSize) {
        val start = i * chunkSize
        val end = minOf((i + 1) * chunkSize, this.length)
        Log.d("WMS", this.substring(start, end)) // Pass only the chunk to Log.d
    }
}
