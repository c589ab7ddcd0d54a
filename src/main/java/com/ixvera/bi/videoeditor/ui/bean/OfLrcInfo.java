/*
 * Carries one timed line of text, with start and finish as longs plus the text itself, and can be
 * passed through an Android Parcel. writeToParcel and the Parcel constructor must keep the same
 * field order (start, finish, then text), or the values are read into the wrong fields.
 */
package com.ixvera.bi.videoeditor.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OfLrcInfo implements Parcelable {

    /**
     * 每行句子的开始时间
     */
    public long start = 0;
    /**
     * 每行句子结束时间
     */
    public long finish = 0;
    /**
     * 每行的歌词内容
     */
    public String text = "";

    public OfLrcInfo() {
    }

    @Override
    public int hashCode() {
        int prime = 31;
        // Works out to 32 times the text's hash. Start and finish play no part, so lines with the
        // same text but different times hash alike.
        return text.hashCode() * prime + text.hashCode();
    }

    @Override
    public String toString() {
        return "OfLrcInfo{" +
                "start='" + start + '\'' +
                ", finish=" + finish + '\'' +
                ", text=" + text +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(start);
        dest.writeLong(finish);
        dest.writeString(text);
    }

    public static final Creator<OfLrcInfo> CREATOR = new Creator<OfLrcInfo>() {
        @Override
        public OfLrcInfo createFromParcel(Parcel source) {
            return new OfLrcInfo(source);
        }

        @Override
        public OfLrcInfo[] newArray(int size) {
            return new OfLrcInfo[size];
        }
    };

    public OfLrcInfo(Parcel in) {
        this();
        start = in.readLong();
        finish = in.readLong();
        text = in.readString();
    }
}
