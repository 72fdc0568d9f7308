/*
 * Shifts epoch-millisecond timestamps between time-zone offsets and creates zone-specific
 * calendars.
 */
package com.dranebex.core.utils.helpers

import java.util.Calendar
import java.util.TimeZone

/**
 * A helper utility for dates/times, specifically for converting different timezones.
 */
object DateUtil {

    fun getCalendar(timeZone: TimeZone): Calendar {
        return Calendar.getInstance(timeZone)
    }

    fun getAdjustedTime(atTime: Long, fromTimeZone: String, toTimeZone: String): Long {
        val destinationTimeZone = TimeZone.getTimeZone(toTimeZone)
        val originTimeZone = TimeZone.getTimeZone(fromTimeZone)
        val destinationZoneOffset = destinationTimeZone.getOffset(atTime).toLong()
        val originZoneOffset = originTimeZone.getOffset(atTime).toLong()
        // Example: from "UTC" to a zone at +2h gives atTime + 7200000 - 0; both offsets are read
        // at atTime, so any daylight saving in force then applies.
        return atTime + destinationZoneOffset - originZoneOffset
    }
}
