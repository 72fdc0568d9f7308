package com.dranebex.core.models

/**
 * Business hours with holidays. hours maps a lower-case English weekday ("monday") to its opening
 * ranges, read in timezone (a java.util.TimeZone id).
 */
data class KusSchedule(
    val id: String? = null,
    val name: String? = null,
    val timezone: String = "UTC",
    val hours: Map<String, List<Hours>> = emptyMap(),
    val holidays: List<Holiday> = emptyList()
) {
    /**
     * Open from start up to end, both "HH:mm"; "24:00" ends at midnight.
     */
    data class Hours(val start: String, val end: String)

    /**
     * Closed from startDate to endDate, both "yyyy-MM-dd" and included.
     */
    data class Holiday(val name: String? = null, val startDate: String, val endDate: String)
}
