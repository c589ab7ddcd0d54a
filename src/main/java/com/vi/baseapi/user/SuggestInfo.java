package com.vi.baseapi.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sub-category of a SuggestClassify, carried in its parcel.
 */
public class SuggestInfo implements Parcelable {

    public SuggestInfo() {
    }

    protected SuggestInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SuggestInfo> CREATOR = new Creator<SuggestInfo>() {
        @Override
        public SuggestInfo createFromParcel(Parcel source) {
            return new SuggestInfo(source);
        }

        @Override
        public SuggestInfo[] newArray(int size) {
            return new SuggestInfo[size];
        }
    };
}
