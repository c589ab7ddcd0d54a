/*
 * Holds one location snapshot (address parts, latitude and longitude, a type code, a time string,
 * two integer error fields, a name string and a list of nearby named points) and moves it between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the same
 * fourteen fields in the same order. The point list is parceled by LocationCachePoi itself,
 * through its CREATOR. CREATOR is the entry the platform uses to rebuild instances from a parcel.
 */
package com.vi.baseapi.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LocationCache implements Parcelable {
    public String addr;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public double latitude;
    public double longitude;
    public int type;
    public String timeStr;
    public int errorCode;
    public int errormsg;
    public String latelyLocationCachePoisName;
    /**
     * Starts as an empty list for objects built with the no-argument constructor. The Parcel
     * constructor replaces it with the result of createTypedArrayList, which is null when a null
     * list was written.
     */
    public List<LocationCachePoi> locationCachePoisList = new ArrayList<>();

    @Override
    public String toString() {
        // Every value, numbers included, is wrapped in single quotes, and the point list is
        // rendered through each LocationCachePoi's own toString.
        return "LocationCache{" +
                "addr='" + addr + '\'' +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", type='" + type + '\'' +
                ", timeStr='" + timeStr + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errormsg='" + errormsg + '\'' +
                ", latelyLocationCachePoisName='" + latelyLocationCachePoisName + '\'' +
                ", locationCachePoisList='" + locationCachePoisList + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero tells the platform that no file descriptors are stored in this parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are positional, so the Parcel constructor must read in exactly this
        // sequence and with the same types; adding a field on one side only shifts every later
        // read.
        dest.writeString(this.addr);
        dest.writeString(this.country);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.street);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.type);
        dest.writeString(this.timeStr);
        dest.writeInt(this.errorCode);
        dest.writeInt(this.errormsg);
        dest.writeString(this.latelyLocationCachePoisName);
        // writeTypedList writes the element count and then each element through
        // LocationCachePoi.writeToParcel, so that class's field order is part of this layout too.
        dest.writeTypedList(this.locationCachePoisList);
    }

    public LocationCache() {
    }

    protected LocationCache(Parcel in) {
        this.addr = in.readString();
        this.country = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.street = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.type = in.readInt();
        this.timeStr = in.readString();
        this.errorCode = in.readInt();
        this.errormsg = in.readInt();
        this.latelyLocationCachePoisName = in.readString();
        this.locationCachePoisList = in.createTypedArrayList(LocationCachePoi.CREATOR);
    }

    public static final Creator<LocationCache> CREATOR = new Creator<LocationCache>() {
        @Override
        public LocationCache createFromParcel(Parcel source) {
            return new LocationCache(source);
        }

        @Override
        public LocationCache[] newArray(int size) {
            return new LocationCache[size];
        }
    };
}
