/*
 * Parcelable tab navigation: a nav id with two lists of SharpItemInfo, tabs and specTabs. Each
 * item can hold its own subTabs, forming a tree. Parceling recurses through writeTypedList and
 * readTypedList with SharpItemInfo.CREATOR, so every level is written and read in the same field
 * order.
 */
package com.vi.basesdk.core.live.gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SharpTabsInfo implements Parcelable {
    public int navId;
    public List<SharpItemInfo> tabs = new ArrayList<>();
    public List<SharpItemInfo> specTabs = new ArrayList<>();

    /**
     * The constructor replaces the initialized lists with new empty ones. Both lists are therefore
     * non-null and empty before the Parcel constructor fills them.
     */
    public SharpTabsInfo() {
        tabs = new ArrayList<>();
        specTabs = new ArrayList<>();
    }

    public static class SharpItemInfo implements Parcelable {
        public int tabId;
        public String tabName;
        public String actionUrl;
        public boolean defaultOpen; //是否默认打开
        public List<SharpItemInfo> subTabs;   //子分类

        /**
         * subTabs starts as an empty list, which the Parcel constructor fills in place. An item
         * read from a parcel therefore has a non-null subTabs list.
         */
        public SharpItemInfo() {
            subTabs = new ArrayList<>();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SharpItemInfo that = (SharpItemInfo) o;

            // Equality covers tabId, actionUrl, tabName and subTabs, with subTabs compared
            // recursively. defaultOpen is ignored, so items differing only in it are equal.
            if (tabId != that.tabId) return false;
            if (actionUrl != null ? !actionUrl.equals(that.actionUrl) : that.actionUrl != null)
                return false;
            if (subTabs != null ? !subTabs.equals(that.subTabs) : that.subTabs != null)
                return false;
            return tabName != null ? tabName.equals(that.tabName) : that.tabName == null;

        }

        @Override
        public int hashCode() {
            // For example, tabId 3 with a null name and url and empty subTabs (list hash 1) goes
            // 3, 93, 2883, then 31*2883+1 = 89374.
            int result = tabId;
            result = 31 * result + (tabName != null ? tabName.hashCode() : 0);
            result = 31 * result + (actionUrl != null ? actionUrl.hashCode() : 0);
            result = 31 * result + (subTabs != null ? subTabs.hashCode() : 0);
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "[ tabId = " + tabId + ", tabName = " + tabName + ", actionUrl = " + actionUrl + ", subTabs = " + subTabs + "]";
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.tabId);
            dest.writeString(this.tabName);
            dest.writeString(this.actionUrl);
            // Writes the boolean as 1 or 0, and the Parcel constructor reads any nonzero int back
            // as true.
            dest.writeInt(this.defaultOpen ? 1 : 0);
            // Recurses: each sub item is written by its own writeToParcel, down to the leaves.
            dest.writeTypedList(this.subTabs);
        }

        public SharpItemInfo(Parcel in) {
            this();
            this.tabId = in.readInt();
            this.tabName = in.readString();
            this.actionUrl = in.readString();
            this.defaultOpen = in.readInt() != 0;
            // Reads nested items through the same CREATOR, mirroring the recursive write.
            in.readTypedList(this.subTabs, SharpItemInfo.CREATOR);
        }

        public static final Creator<SharpItemInfo> CREATOR = new Creator<SharpItemInfo>() {
            @Override
            public SharpItemInfo createFromParcel(Parcel source) {
                return new SharpItemInfo(source);
            }

            @Override
            public SharpItemInfo[] newArray(int size) {
                return new SharpItemInfo[size];
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SharpTabsInfo that = (SharpTabsInfo) o;

        // navId, specTabs and tabs must all match. Item order within each list matters, because
        // List.equals compares by position.
        if (navId != that.navId) return false;
        if (specTabs != null ? !specTabs.equals(that.specTabs) : that.specTabs != null)
            return false;
        return tabs != null ? tabs.equals(that.tabs) : that.tabs == null;

    }

    @Override
    public int hashCode() {
        int result = navId;
        result = 31 * result + (tabs != null ? tabs.hashCode() : 0);
        result = 31 * result + (specTabs != null ? specTabs.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "[ navId = " + navId + ", tabs = " + tabs + ",specTabs = " + specTabs + " ]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order navId, tabs, specTabs must match the Parcel constructor below.
        dest.writeInt(this.navId);
        dest.writeTypedList(this.tabs);
        dest.writeTypedList(this.specTabs);
    }

    public SharpTabsInfo(Parcel in) {
        this();
        this.navId = in.readInt();
        in.readTypedList(this.tabs, SharpItemInfo.CREATOR);
        in.readTypedList(this.specTabs, SharpItemInfo.CREATOR);
    }

    public static final Creator<SharpTabsInfo> CREATOR = new Creator<SharpTabsInfo>() {
        @Override
        public SharpTabsInfo createFromParcel(Parcel source) {
            return new SharpTabsInfo(source);
        }

        @Override
        public SharpTabsInfo[] newArray(int size) {
            return new SharpTabsInfo[size];
        }
    };
}
