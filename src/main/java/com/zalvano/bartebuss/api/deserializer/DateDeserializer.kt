/*
 * Gson deserializer that turns JSON strings into Dates. deserialize reads the element as a string
 * and passes it to the companion parse, which picks a SimpleDateFormat pattern from the string's
 * length. A length with no matching pattern gives a far-future Date instead of an error, and a
 * parse failure is rethrown unchecked.
 */
package com.zalvano.bartebuss.api.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateDeserializer : JsonDeserializer<Date> {

    companion object {
        // The date format is chosen from the length of the string; unknown lengths yield null
        @Throws(ParseException::class)
        fun parse(date: String): Date? {
            val formatter: DateFormat
            val length = date.length
            if (length == 10) {
                formatter = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            } else if (length == 16) {
                formatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            } else if (length == 19) {
                formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            } else if (length == 24) {
                // A length of 24 fits seconds followed by a numeric offset such as +0100, which
                // the Z pattern letter reads.
                formatter =
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
            } else {
                return null
            }
            return formatter.parse(date)
        }

    }

    override fun deserialize(
        json: JsonElement, typeOfT: Type,
        context: JsonDeserializationContext
    ): Date {
        try {
            val date = json.asString
            var ret: Date? = parse(date)
            if (ret == null) {
                // Unrecognised lengths become the largest possible Date, so these values sort
                // after every real time.
                ret = Date(Long.MAX_VALUE)
            }
            return ret

        } catch (e: ParseException) {
            // deserialize cannot declare the checked ParseException, so a malformed string of a
            // known length surfaces as a RuntimeException.
            throw RuntimeException(e)
        }

    }

}
