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

/**
 * Weight of each table column for SimpleCell: the length of its longest text, header included.
 * Every row must hold one cell per header.
 */
fun calcTableWeights(headers: List<String>, rows: List<List<String>>): List<Float> {
    return headers.mapIndexed { i, header ->
        maxOf(header.length, rows.maxOfOrNull { it[i].length } ?: 0).toFloat()
    }
}
