/*
 * Formats the current local date from a fresh Calendar, either as a year-month-day key or as a
 * weekday number, both returned as strings.
 */
package com.ixvera.ailove.utils

import java.util.Calendar
import java.util.Date

class DateUtils {
    companion object {
        fun getDateKey(): String {
            val calendar = Calendar.getInstance()
            calendar.time = Date()

            val year: Int = calendar.get(Calendar.YEAR)
            // Calendar months start at 0, so one is added, and padStart turns month 3 and day 5
            // into 03 and 05 in the key.
            val month: Int = calendar.get(Calendar.MONTH) + 1
            val date: Int = calendar.get(Calendar.DATE)

            return "$year${month.toString().padStart(2, '0')}${date.toString().padStart(2, '0')}"
        }
        fun getWeekdayNumber(): String {
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so after subtracting one Sunday's 0 is
            // mapped to 7, giving Monday=1 through Sunday=7.
            val day: Int = calendar.get(Calendar.DAY_OF_WEEK) - 1
            return if (day != 0) day.toString() else "7"
        }
    }
}
