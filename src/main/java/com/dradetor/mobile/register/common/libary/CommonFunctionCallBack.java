/*
 * Declares the callbacks through which code reports back to a screen by int code, code plus
 * string, Bundle, restart, news text or return.
 */
package com.dradetor.mobile.register.common.libary;

import android.os.Bundle;

public interface CommonFunctionCallBack {
	public void callBackFunction(int function);
	public void callBackFunction(int function,String newString);
	public void callBackFunction(Bundle data);
	public void callBackFunctionRestart();
	public void callBackFunctionNewsList(String newStringData);
	public void callBackFunctionReturn();
	
}
