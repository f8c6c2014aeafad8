/*
 * Adds nothing to AlertDialog.Builder; its one constructor only hands the context to the
 * superclass.
 */
package com.dradetor.mobile.utils.helper;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * 輸入資料對話視窗的 AlertDialog.Builder
 */
public class FMAlertDialogBuilder extends AlertDialog.Builder {

    public FMAlertDialogBuilder(Context context) {
        super(context);
    }
}
