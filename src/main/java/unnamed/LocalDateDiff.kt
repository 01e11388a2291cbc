/*
 * Date helpers: a signed whole-day difference, and epoch milliseconds turned into a date in the
 * system's default time zone.
 */
package unnamed

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

object LocalDateDiff {
    /** Whole days from [from] to [to], negative when [to] is earlier. */
    fun daysBetween(from: LocalDate, to: LocalDate): Long = ChronoUnit.DAYS.between(from, to)

    /** The local date at [millis] since the epoch. */
    fun toDate(millis: Long): LocalDate = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate()
}
