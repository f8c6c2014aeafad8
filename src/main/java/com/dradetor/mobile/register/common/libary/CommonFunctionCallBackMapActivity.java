/*
 * The FragmentActivity counterpart of the callback base: every callback is a no-op, so screens
 * needing FragmentActivity override only what they use. It has no cover dialog and no shared
 * application field.
 */
package com.dradetor.mobile.register.common.libary;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class CommonFunctionCallBackMapActivity extends FragmentActivity implements CommonFunctionCallBack
{ 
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

	@Override
	public void callBackFunctionReturn() {
	}
	
}
