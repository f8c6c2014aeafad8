/*
 * Turns a Calendar into two strings: a display line with an offset year, month, day and weekday
 * name, and a compact eight-digit date.
 */
package com.dradetor.mobile.register.common.libary.data.drugs;

import java.util.Calendar;
import java.util.Locale;

public class DrugsDateItem {
    private String showValue;
    private String dateValue;

    public DrugsDateItem(Calendar calendar) {
        int year =    calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get the month as written.
        int month =   calendar.get(Calendar.MONTH) + 1;
        int day =     calendar.get(Calendar.DATE);
        // The weekday name follows the device's default locale, so its text changes with the
        // language setting.
        String week = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());

        // For year 2020, month 3, day 5, showValue gets year 109 with month and day padded by
        // spaces through %2d, while dateValue becomes 20200305 with zero padding.
        showValue = String.format("%d年%2d月%2d日 %s", year - 1911, month, day, week);
        dateValue = String.format("%d%02d%02d", year, month, day);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(showValue).append(" : ").append(dateValue);
        return sb.toString();
    }

    public String getShowValue() {
        return showValue;
    }

    public void setShowValue(String showValue) {
        this.showValue = showValue;
    }

    public String getDateValue() {
        return dateValue;
    }

    public void setDateValue(String dateValue) {
        this.dateValue = dateValue;
    }
}
