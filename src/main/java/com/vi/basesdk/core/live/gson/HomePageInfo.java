/*
 * Parcelable home-page module: a name plus a list of LiveItemInfo entries. It is parceled as id,
 * moduleName, templateId and then the typed list, with each entry rebuilt through
 * LiveItemInfo.CREATOR. LiveItemInfo extends BaseLiveItemInfo and appends its own id, actionUrl,
 * code and display position after the base fields.
 */
package com.vi.basesdk.core.live.gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HomePageInfo extends HomeBaseInfo {

    public String moduleName;
    public List<LiveItemInfo> dataList = new ArrayList<>();

    public HomePageInfo() {
    }

    public static class LiveItemInfo extends BaseLiveItemInfo {
        public long id;
        public String code;
        public String actionUrl;
        public int displayPosition;

        /**
         * liveType 1 marks a video entry. Any other value, including the default 0, does not.
         */
        public boolean isVideo() {
            return liveType == 1;
        }

        public LiveItemInfo() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the base fields first, then these four. The Parcel constructor reads them
            // back in the same order, with actionUrl before code.
            super.writeToParcel(dest, flags);
            dest.writeLong(this.id);
            dest.writeString(this.actionUrl);
            dest.writeString(this.code);
            dest.writeInt(this.displayPosition);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            // For example, liveName abc with code x1 prints [liveName = abc ]code:x1.
            return "[liveName = " + liveName + " ]code:" + code;
        }

        LiveItemInfo(Parcel in) {
            super(in);
            this.id = in.readLong();
            this.actionUrl = in.readString();
            this.code = in.readString();
            this.displayPosition = in.readInt();
        }

        public static final Creator<LiveItemInfo> CREATOR = new Creator<LiveItemInfo>() {
            @Override
            public LiveItemInfo createFromParcel(Parcel source) {
                return new LiveItemInfo(source);
            }

            @Override
            public LiveItemInfo[] newArray(int size) {
                return new LiveItemInfo[size];
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality covers only moduleName and dataList, ignoring id and templateId. List items
        // compare by their base sid, ssid and liveId.
        if (!(o instanceof HomePageInfo)) return false;

        HomePageInfo that = (HomePageInfo) o;

        if (!dataList.equals(that.dataList)) return false;
        return moduleName.equals(that.moduleName);
    }

    @Override
    public int hashCode() {
        // Multiplies the moduleName hash by 31 and adds the list hash. An empty list hashes to 1,
        // so name hash h gives 31*h + 1.
        int result = moduleName.hashCode();
        result = 31 * result + dataList.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "HomePageInfo{" +
                "moduleName='" + moduleName + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.moduleName);
        dest.writeInt(this.templateId);
        dest.writeTypedList(this.dataList);
    }

    public HomePageInfo(Parcel in) {
        // dataList is already an empty ArrayList from its initializer, so readTypedList fills it
        // in place.
        this();
        this.id = in.readInt();
        this.moduleName = in.readString();
        this.templateId = in.readInt();
        in.readTypedList(this.dataList, LiveItemInfo.CREATOR);
    }

    public static final Creator<HomePageInfo> CREATOR = new Creator<HomePageInfo>() {
        @Override
        public HomePageInfo createFromParcel(Parcel source) {
            return new HomePageInfo(source);
        }

        @Override
        public HomePageInfo[] newArray(int size) {
            return new HomePageInfo[size];
        }
    };
}
