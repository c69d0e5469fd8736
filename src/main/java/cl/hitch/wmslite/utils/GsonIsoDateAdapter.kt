/*
 * Converts dates to and from JSON strings for Gson using one second-precision ISO-style pattern.
 * Serialization and parsing share a single formatter whose time zone is fixed at construction,
 * defaulting to UTC. Parsed values become a plain Date first and are then rewrapped when Gson asks
 * for Timestamp or java.sql.Date.
 */
package cl.hitch.wmslite.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException

import java.lang.reflect.Type
import java.sql.Timestamp
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class GsonIsoDateAdapter @JvmOverloads constructor(
    tz: TimeZone? = TimeZone.getTimeZone("UTC")
) : JsonSerializer<Date>, JsonDeserializer<Date> {

    /**
     * The pattern holds no zone or fraction, so milliseconds are dropped on output.
     */
    private val iso8601Format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

    init {
        // A null zone leaves the formatter on the JVM default time zone.
        tz?.let { iso8601Format.timeZone = it }
    }

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext?): Date? {
        if (json !is JsonPrimitive) {
            throw JsonParseException("The date should be a string value")
        }
        val date = deserializeToDate(json)

        // Only these three target types are accepted; any other type throws after parsing.
        if (typeOfT == Date::class.java) {
            return date
        }
        if (typeOfT == Timestamp::class.java) {
            return Timestamp(date.time)
        }
        if (typeOfT == java.sql.Date::class.java) {
            return java.sql.Date(date.time)
        }
        throw IllegalArgumentException(javaClass.toString() + " cannot deserialize to " + typeOfT)
    }

    private fun deserializeToDate(json: JsonElement): Date {
        // The lock is needed because the formatter is shared and SimpleDateFormat is not safe for
        // concurrent use.
        try {
            // `parse` is declared as nullable; a successful parse is expected to yield a Date.
            return synchronized(iso8601Format) { iso8601Format.parse(json.asString)!! }
        } catch (e: ParseException) {
            throw JsonSyntaxException(json.asString, e)
        }
    }

    override fun serialize(src: Date?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // `src?.let` handles null (Kotlin's -> null if receiver is null).
        // `.toString()` for a `null` String yields "null".
        return JsonPrimitive(src?.let { synchronized(iso8601Format) { iso8601Format.format(it) } }.toString())
    }
}
