/*
 * Converts between ROC and Gregorian years around DatePickerDialog: the constructor adds 1911
 * before the dialog opens, and the wrapped listener subtracts 1911 before calling back. Example:
 * year 80 opens at 1991, and picking 1991 reports 80; months pass through unchanged and stay
 * 0-based.
 */
package com.dradetor.mobile.utils.picker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * 民國年生日選擇對話視窗: the year given and returned is an ROC year (Gregorian year - 1911).
 */
public class FMBirthdayPickerDialog extends DatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(FMBirthdayPickerDialog fmBirthdayPickerDialog, int year, int monthOfYear, int dayOfMonth);
    }

    public FMBirthdayPickerDialog(Context context, final OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, null, year + 1911, monthOfYear, dayOfMonth);
        setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                listener.onDateSet(FMBirthdayPickerDialog.this, y - 1911, m, d);
            }
        });
    }
}
