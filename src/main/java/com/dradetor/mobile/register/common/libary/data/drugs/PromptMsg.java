/*
 * Exposes a notice's sn and content through getters only; the class itself never assigns either
 * field.
 */
package com.dradetor.mobile.register.common.libary.data.drugs;

/**
 * 慢箋領藥注意事項，依 sn 排序
 */
public class PromptMsg {
    private String sn;
    private String content;

    public String getSn() {
        return sn;
    }
    public String getContent() {
        return content;
    }
}
