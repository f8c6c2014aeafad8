/*
 * Callback pair for receiving results either as an int flag or as a Bundle.
 */
package com.dradetor.mobile.register.common.libary;

import android.os.Bundle;

public interface GetInternetDataCallBack {

	public void getMessageFromSubClass(int messageFlag);
	public void getMessageFromSubClassByBundle(Bundle bundle);
}
