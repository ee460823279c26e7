/*
 * Carries a question, its answer and source, and a timestamp that Gson fills from JSON keys of the
 * same names; time turns that timestamp into a Date.
 */
package com.zalvano.bartebuss.model

import java.io.Serializable
import java.util.Calendar
import java.util.Date
import com.google.gson.annotations.SerializedName

data class OracleAnswer(
    @SerializedName("question") var question: String = "",
    @SerializedName("answer") var answer: String = "?",
    @SerializedName("timestamp") private var timestamp: Long = 0,
    @SerializedName("source") var source: String = "?"
) : Serializable {

    /**
     * The timestamp is in seconds, so 1 gives Date(1000); the default 0 yields the current time,
     * taken fresh on each read.
     */
    val time: Date
        get() = if (timestamp == 0L)
            Calendar.getInstance().time
        else {
            Date(timestamp * 1000)
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OracleAnswer) return false

        if (question != other.question) return false
        if (answer != other.answer) return false
        // Compares the raw timestamp, so two answers left at 0 stay equal though their time values
        // may differ.
        if (timestamp != other.timestamp) return false
        if (source != other.source) return false

        return true
    }

    override fun hashCode(): Int {
        var result = question.hashCode()
        result = 31 * result + answer.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + source.hashCode()
        return result
    }
}
