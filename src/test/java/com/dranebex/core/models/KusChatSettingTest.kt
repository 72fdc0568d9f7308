/*
 * Parses chat settings and schedules with the models' Moshi adapters, then checks the parsed
 * fields and how isChatAvailable picks between online, offline and disabled.
 */
package com.dranebex.core.models

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Test

class KusChatSettingTest {
    /**
     * The models' own adapters are added before the reflective Kotlin factory, so the types they
     * handle are not parsed by reflection.
     */
    private val moshi = Moshi.Builder().addKusModelAdapters().add(KotlinJsonAdapterFactory()).build()

    private fun settings(enabled: Boolean) = moshi.adapter(KusChatSetting::class.java).fromJson(
        """{"enabled":$enabled,"brandId":"b1","activeAssistant":"a1","widgetType":"KB_ONLY",
        "sharedPubNubKeySet":{"publishKey":"pub","subscribeKey":"sub"},
        "orgPubNubKeysets":[{"publishKey":"pub-b1","subscribeKey":"sub-b1","brand":"b1"}],
        "assistantRules":[{"id":"r1","conditions":{"plan":"gold"},
          "actions":[{"input":{"pendingAssistant":{"assistant":"a2","startDialog":"d1"}}}]}]}"""
    )!!

    /**
     * Builds a schedule in which every weekday has the same hours, given as one or more JSON
     * objects placed inside each day's array.
     */
    private fun schedule(hours: String, holidays: String = "[]"): KusSchedule {
        val week = listOf("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday")
        val json = """{"timezone":"Europe/Paris","hours":{${week.joinToString { "\"$it\":[$hours]" }}},"holidays":$holidays}"""
        return moshi.adapter(KusSchedule::class.java).fromJson(json)!!
    }

    @Test
    fun settingsPayloadIsParsed() {
        val setting = settings(enabled = true)
        assertEquals("b1", setting.brandId())
        assertEquals("a1", setting.assistantId())
        assertEquals(KusPreferredView.KB_ONLY, setting.widgetType)
        assertEquals("sub", setting.sharedPubNubKeySet.subscribeKey)
        assertEquals("b1", setting.orgPubNubKeysets?.single()?.brand)
        assertEquals("a2", setting.assistantRules?.single()?.actions?.single()?.input?.pendingAssistant?.assistant)
    }

    @Test
    fun availabilityFollowsScheduleHolidaysAndEnabled() {
        val setting = settings(enabled = true)
        val allDay = """{"start":"00:00","end":"24:00"}"""
        // The range 00:00 to 24:00 covers the whole day, so this holds at whatever hour the test
        // runs.
        assertEquals(KusChatAvailability.KUS_ONLINE, setting.isChatAvailable(schedule(allDay)))
        // The two halves of the day: now is inside exactly one of them.
        val halves = listOf("""{"start":"00:00","end":"12:00"}""", """{"start":"12:00","end":"24:00"}""")
            .map { setting.isChatAvailable(schedule(it)) }.toSet()
        assertEquals(setOf(KusChatAvailability.KUS_ONLINE, KusChatAvailability.KUS_OFFLINE), halves)
        // A holiday that covers today still makes the chat offline, even with hours all day.
        val holiday = """[{"name":"Closed","startDate":"2000-01-01","endDate":"2999-12-31"}]"""
        assertEquals(KusChatAvailability.KUS_OFFLINE, setting.isChatAvailable(schedule(allDay, holiday)))
        // Disabled settings report disabled even with hours all day, so enabled wins over the
        // schedule.
        assertEquals(KusChatAvailability.KUS_DISABLED, settings(enabled = false).isChatAvailable(schedule(allDay)))
    }
}
