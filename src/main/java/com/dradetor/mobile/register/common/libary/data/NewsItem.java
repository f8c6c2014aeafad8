/*
 * Carries one news entry between Android components as a Parcelable, writing and reading its four
 * strings in a fixed order; the write and read orders must match exactly, or fields come back
 * shifted.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsItem implements Parcelable {
    private String title;                   // 標題
    private String dateString;              // 日期
    private String urlString;               // 內文網址
    private String message;                 // 內容

    /**
     * CREATOR builds items through this constructor and then fills the fields directly.
     */
    public NewsItem() {

    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here must stay the same as in createFromParcel below; a null string is written
        // and read back as null.
        out.writeString(title);
        out.writeString(dateString);
        out.writeString(urlString);
        out.writeString(message);
    }

    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }

        @Override
        public NewsItem createFromParcel(Parcel in) {
            NewsItem item = new NewsItem();
            item.title = in.readString();
            item.dateString = in.readString();
            item.urlString = in.readString();
            item.message = in.readString();
            return item;
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public String getMessage() {
        return message;
    }
}
