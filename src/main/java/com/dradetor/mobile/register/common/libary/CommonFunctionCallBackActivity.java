/*
 * Base AppCompat screen that implements every callback with an empty body, so a subclass overrides
 * only the ones it needs. It also manages a single progress dialog used as a blocking cover, plus
 * the shared application object.
 */
package com.dradetor.mobile.register.common.libary;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CommonFunctionCallBackActivity extends AppCompatActivity implements CommonFunctionCallBack {
    protected final Context context = this;
    private ProgressDialog parentProgressDialog;
    protected ApplicationShare share;

    public CommonFunctionCallBackActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException unless the Application object is an ApplicationShare; share
        // stays null until onCreate has run.
        share = (ApplicationShare) getApplication();
    }

    protected void showCover(String title, String text) {
        // Dismisses any cover already showing first, so repeated calls never stack dialogs.
        hideCover();
        // The dialog is indeterminate and the back key can cancel it, while the next line stops a
        // touch outside from closing it.
        parentProgressDialog = ProgressDialog.show(context, title, text, true, true);
        parentProgressDialog.setCanceledOnTouchOutside(false);
    }

    protected void hideCover() {
        if (parentProgressDialog != null && parentProgressDialog.isShowing()) {
            parentProgressDialog.dismiss();
            parentProgressDialog = null;
        }
    }

    @Override
    public void callBackFunction(int function) {
    }

    @Override
    public void callBackFunction(int function, String newString) {
    }

    @Override
    public void callBackFunction(Bundle data) {
    }

    @Override
    public void callBackFunctionRestart() {
    }

    @Override
    public void callBackFunctionNewsList(String newStringData) {
    }

    public void getMessageFromSubClass(int function) {
    }

    @Override
    public void callBackFunctionReturn() {
    }

}
