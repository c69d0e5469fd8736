/*
 * Formats an optional date as day, month, year text with a chosen separator.
 */
package cl.hitch.wmslite.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun dateFormater(date : Date?, separator: String = "/"): String? {

    return date?.let {
        SimpleDateFormat("dd${separator}MM${separator}yyyy", Locale.US).format(it)
    }

}
