/*
 * Carries one news entry (releasing department, date, title and body) as four strings that Android
 * can pass between components in a Parcel. writeToParcel and CREATOR handle the same four fields
 * in the same order. Apart from the Parcel path, the fields are reached only through getters and
 * setters.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsDetailItem implements Parcelable {
    private String releaseDept;             // 釋出資訊的部門
    private String releaseDate;             // 釋出日期
    private String releaseTitle;            // 釋出標題
    private String releaseMemo;             // 釋出內容

    public NewsDetailItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order department, date, title, memo must match createFromParcel below, or values land in
     * the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(releaseDept);
        out.writeString(releaseDate);
        out.writeString(releaseTitle);
        out.writeString(releaseMemo);
    }

    public static final Creator<NewsDetailItem> CREATOR = new Creator<NewsDetailItem>() {
        @Override
        public NewsDetailItem[] newArray(int size) {
            return new NewsDetailItem[size];
        }

        @Override
        public NewsDetailItem createFromParcel(Parcel in) {
            // Builds with the no-arg constructor and assigns the private fields directly. Java
            // allows this because the anonymous Creator is nested inside NewsDetailItem.
            NewsDetailItem item = new NewsDetailItem();
            item.releaseDept = in.readString();
            item.releaseDate = in.readString();
            item.releaseTitle = in.readString();
            item.releaseMemo = in.readString();
            return item;
        }
    };

    public String getReleaseDept() {
        return releaseDept;
    }

    public void setReleaseDept(String releaseDept) {
        this.releaseDept = releaseDept;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getReleaseTitle() {
        return releaseTitle;
    }

    public void setReleaseTitle(String releaseTitle) {
        this.releaseTitle = releaseTitle;
    }

    public String getReleaseMemo() {
        return releaseMemo;
    }

    public void setReleaseMemo(String releaseMemo) {
        this.releaseMemo = releaseMemo;
    }
}
