/*
 * Describes one drug entry as nineteen string fields: names, ingredients, dosing times, usage,
 * side effects, precautions, dosage form, status, color and several codes. It moves between
 * Android components as a Parcel, which writes and reads all nineteen fields in declaration order.
 * It also converts to and from a comma-separated line through toString and pares. The text form
 * carries only eighteen fields, because indexName is in neither method. So indexName survives a
 * Parcel round trip but not a text round trip.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 藥物說明配對資料
 */
public class DrugsItem implements Parcelable{
    private String DA_EGNAME;        // 藥品英文名稱
    private String DA_CHNAME;        // 藥品中文名稱
    private String factorName;        // 成分名稱
    private String times;            // 服藥時段
    private String DA_CNAME;        // 藥品學名
    private String imageName;        // 圖示
    private String cef_no;
    private String indexName;        // 字首
    private String sharp_no;
    private String tag;                // 藥品分類
    private String use_to;            // 用途
    private String sideEffect;        // 副作用
    private String attitent;        // 注意事項
    private String medType;            // 劑型
    private String statusType;        // 狀態
    private String component_content;// 主成分
    private String color;            // 藥品修飾色碼
    private String contraindication;
    private String grade;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must write in exactly the order the private Parcel constructor reads. Adding a field means
     * inserting it at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeString(DA_EGNAME);
        out.writeString(DA_CHNAME);
        out.writeString(factorName);
        out.writeString(times);
        out.writeString(DA_CNAME);
        out.writeString(imageName);
        out.writeString(cef_no);
        out.writeString(indexName);
        out.writeString(sharp_no);
        out.writeString(tag);
        out.writeString(use_to);
        out.writeString(sideEffect);
        out.writeString(attitent);
        out.writeString(medType);
        out.writeString(statusType);
        out.writeString(component_content);
        out.writeString(color);
        out.writeString(contraindication);
        out.writeString(grade);
    }

    /**
     * Android uses this to rebuild DrugsItem objects and arrays from a Parcel. getCreator exposes
     * the same instance.
     */
    public static final Parcelable.Creator<DrugsItem> CREATOR = new Parcelable.Creator<DrugsItem>() {
        @Override
        public DrugsItem createFromParcel(Parcel in) {
            return new DrugsItem(in);
        }

        @Override
        public DrugsItem[] newArray(int size) {
            return new DrugsItem[size];
        }
    };

    /**
     * Private, so code outside this class gets Parcel-built instances only through CREATOR. The
     * read order mirrors writeToParcel field for field.
     */
    private DrugsItem(Parcel in) {
        this.DA_EGNAME = in.readString();
        this.DA_CHNAME = in.readString();
        this.factorName = in.readString();
        this.times = in.readString();
        this.DA_CNAME = in.readString();
        this.imageName = in.readString();
        this.cef_no = in.readString();
        this.indexName = in.readString();
        this.sharp_no = in.readString();
        this.tag = in.readString();
        this.use_to = in.readString();
        this.sideEffect = in.readString();
        this.attitent = in.readString();
        this.medType = in.readString();
        this.statusType = in.readString();
        this.component_content = in.readString();
        this.color = in.readString();
        this.contraindication = in.readString();
        this.grade = in.readString();
    }

    @Override
    public String toString() {
        // Joins eighteen fields with commas in the positions pares reads: indexName is left out,
        // and sharp_no follows cef_no directly. Null fields become the text "null", and a comma
        // inside a value would add extra parts.
        StringBuilder strBud = new StringBuilder();
        strBud.append(DA_EGNAME).append(",");
        strBud.append(DA_CHNAME).append(",");
        strBud.append(factorName).append(",");
        strBud.append(times).append(",");
        strBud.append(DA_CNAME).append(",");
        strBud.append(imageName).append(",");
        strBud.append(cef_no).append(",");
        strBud.append(sharp_no).append(",");
        strBud.append(tag).append(",");
        strBud.append(use_to).append(",");
        strBud.append(sideEffect).append(",");
        strBud.append(attitent).append(",");
        strBud.append(medType).append(",");
        strBud.append(statusType).append(",");
        strBud.append(component_content).append(",");
        strBud.append(color).append(",");
        strBud.append(contraindication).append(",");
        strBud.append(grade);
        return strBud.toString();
    }

    /**
     * Leaves every field null. pares starts its result from this constructor.
     */
    public DrugsItem(){
    }

    /**
     * Ignores the receiver's own fields and returns a new DrugsItem. The limit of -1 keeps
     * trailing empty parts, so a line ending in "," (empty grade) still yields 18 parts. Fewer
     * than 18 parts throws ArrayIndexOutOfBoundsException, and parts after index 17 are ignored. A
     * "null" written by toString comes back as the four-letter string, not as null.
     */
    public DrugsItem pares(String inputString) {
        DrugsItem tempItem = new DrugsItem();
        String tmpStrArray[] = inputString.split(",", -1);
        tempItem.DA_EGNAME = tmpStrArray[0];
        tempItem.DA_CHNAME = tmpStrArray[1];
        tempItem.factorName = tmpStrArray[2];
        tempItem.times = tmpStrArray[3];
        tempItem.DA_CNAME = tmpStrArray[4];
        tempItem.imageName = tmpStrArray[5];
        tempItem.cef_no = tmpStrArray[6];
        tempItem.sharp_no = tmpStrArray[7];
        tempItem.tag = tmpStrArray[8];
        tempItem.use_to = tmpStrArray[9];
        tempItem.sideEffect = tmpStrArray[10];
        tempItem.attitent = tmpStrArray[11];
        tempItem.medType = tmpStrArray[12];
        tempItem.statusType = tmpStrArray[13];
        tempItem.component_content = tmpStrArray[14];
        tempItem.color = tmpStrArray[15];
        tempItem.contraindication = tmpStrArray[16];
        tempItem.grade = tmpStrArray[17];
        return tempItem;
    }

    /**
     * Static accessor returning the same CREATOR instance.
     */
    public static Creator<DrugsItem> getCreator(){
        return CREATOR;
    }

    public String getDA_EGNAME() {
        return DA_EGNAME;
    }

    public void setDA_EGNAME(String DA_EGNAME) {
        this.DA_EGNAME = DA_EGNAME;
    }

    public String getDA_CHNAME() {
        return DA_CHNAME;
    }

    public void setDA_CHNAME(String DA_CHNAME) {
        this.DA_CHNAME = DA_CHNAME;
    }

    public String getFactorName() {
        return factorName;
    }

    public void setFactorName(String factorName) {
        this.factorName = factorName;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getDA_CNAME() {
        return DA_CNAME;
    }

    public void setDA_CNAME(String DA_CNAME) {
        this.DA_CNAME = DA_CNAME;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getCef_no() {
        return cef_no;
    }

    public void setCef_no(String cef_no) {
        this.cef_no = cef_no;
    }

    public String getSharp_no() {
        return sharp_no;
    }

    public void setSharp_no(String sharp_no) {
        this.sharp_no = sharp_no;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUse_to() {
        return use_to;
    }

    public void setUse_to(String use_to) {
        this.use_to = use_to;
    }

    public String getSideEffect() {
        return sideEffect;
    }

    public void setSideEffect(String sideEffect) {
        this.sideEffect = sideEffect;
    }

    public String getAttitent() {
        return attitent;
    }

    public void setAttitent(String attitent) {
        this.attitent = attitent;
    }

    public String getMedType() {
        return medType;
    }

    public void setMedType(String medType) {
        this.medType = medType;
    }

    public String getStatusType() {
        return statusType;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    public String getComponent_content() {
        return component_content;
    }

    public void setComponent_content(String component_content) {
        this.component_content = component_content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getContraindication() {
        return contraindication;
    }

    public void setContraindication(String contraindication) {
        this.contraindication = contraindication;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }
}
