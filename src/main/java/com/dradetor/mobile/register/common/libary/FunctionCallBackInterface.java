/*
 * Single-method callback that hands an int result back to its caller.
 */
package com.dradetor.mobile.register.common.libary;

public interface FunctionCallBackInterface {
    void callBackFunction(int iCheck);
}
