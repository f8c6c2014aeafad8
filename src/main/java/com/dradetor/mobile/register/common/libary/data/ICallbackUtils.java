package com.dradetor.mobile.register.common.libary.data;

/**
 * 交易回傳資料
 */
public interface ICallbackUtils {

    // 結束交易所有的流程
    void navBaseActivityFinish();

    // 顯示執行中訊息
    void showProgress(String progressTitle, String progressMessage);

    // 隱藏執行中訊息
    void hideProgress();

    // 交易結束回傳
    void callBackFunction(int responseType);
}
