/*
 * Limits a Material date picker to an inclusive range of millisecond dates held in mindate and
 * maxDate. isValid accepts a date only inside both bounds, and the Parcelable code writes and
 * reads the two bounds in the same order, so the range survives parceling.
 */
package com.dralalix.sureifylib.datepicker

import android.os.Parcel
import android.os.Parcelable

import com.google.android.material.datepicker.CalendarConstraints

import java.util.Calendar
import java.util.TimeZone

class WeekDayValidator(var mindate:Long,var maxDate:Long): CalendarConstraints.DateValidator {

    private val utc: Calendar = Calendar.getInstance(TimeZone.getTimeZone(TimeZone.getDefault().id))

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(mindate)
        dest.writeLong(maxDate)
    }

    override fun describeContents(): Int {

        return 0
    }

    /**
     * Both bounds are inclusive: with mindate 1000 and maxDate 2000, dates 1000 and 2000 pass and
     * 2001 fails.
     */
    override fun isValid(date: Long): Boolean {
        utc.timeInMillis = date
        utc.get(Calendar.DAY_OF_WEEK)
        return (mindate <=date && maxDate >=date)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WeekDayValidator> = object : Parcelable.Creator<WeekDayValidator> {
            override fun createFromParcel(source: Parcel): WeekDayValidator {
                // Arguments are evaluated left to right, so the first long read becomes mindate,
                // matching writeToParcel.
                return WeekDayValidator(source.readLong(), source.readLong())
            }
            override fun newArray(size: Int): Array<WeekDayValidator?> {
                return arrayOfNulls(size)
            }
        }
    }


}
