/*
 * Read-only pair of a key string and a message string; the class itself never assigns either
 * field.
 */
package com.dradetor.mobile.register.common.libary.data;

public class RoomRules {
    private String key;
    private String message;

    public String getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }
}
