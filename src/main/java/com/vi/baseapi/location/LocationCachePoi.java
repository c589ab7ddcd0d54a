/*
 * Pairs a point name with a double rank and parcels the two as a string followed by a double,
 * which the Parcel constructor reads back in the same order; LocationCache embeds a list of these.
 */
package com.vi.baseapi.location;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationCachePoi implements Parcelable {
    public String mName;
    public double mRank;

    @Override
    public String toString() {
        return "LocationCachePoi{" +
                "mName='" + mName +
                ",mRank='" + mRank +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name must stay first and the rank second, matching the reads in the Parcel
        // constructor and the layout LocationCache's list relies on.
        dest.writeString(this.mName);
        dest.writeDouble(this.mRank);
    }

    public LocationCachePoi() {
    }

    protected LocationCachePoi(Parcel in) {
        this.mName = in.readString();
        this.mRank = in.readDouble();
    }

    public static final Creator<LocationCachePoi> CREATOR = new Creator<LocationCachePoi>() {
        @Override
        public LocationCachePoi createFromParcel(Parcel source) {
            return new LocationCachePoi(source);
        }

        @Override
        public LocationCachePoi[] newArray(int size) {
            return new LocationCachePoi[size];
        }
    };
}
