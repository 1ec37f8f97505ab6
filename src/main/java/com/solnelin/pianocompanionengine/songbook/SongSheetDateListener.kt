/*
 * Turns a date picked in a DatePickerDialog into epoch milliseconds. It stores that value in a
 * LongRef it shares with its creator and shows the formatted date on the button.
 */
package com.solnelin.pianocompanionengine.songbook

import android.app.DatePickerDialog
import android.widget.Button
import android.widget.DatePicker
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Ref

class SongSheetDateListener(
    private val calendar: Calendar,
    private val dateMs: Ref.LongRef,
    private val button: Button,
    private val dateFormat: DateFormat,
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(picker: DatePicker?, year: Int, month: Int, day: Int) {
        // Clearing first zeroes the time-of-day fields, so the stored value is midnight of the
        // chosen day in the calendar's time zone.
        calendar.clear()
        calendar.set(year, month, day)
        dateMs.element = calendar.timeInMillis
        button.text = dateFormat.format(Date(dateMs.element))
    }
}
