/*
 * Holds a user-facing Chinese message saying an unknown error occurred, possibly network, so try
 * again later.
 */
package com.dradetor.mobile.register.common.libary;

public class Constant {
    public final static String NETWORK_ERR_MSG="發生不明錯誤，可能是網路問題，請稍後再試。";

}
