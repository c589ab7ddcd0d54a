/*
 * Abstract Parcelable base for a live-stream list entry. Subclasses write these fields first
 * through super.writeToParcel and read them back through the Parcel constructor, then append their
 * own. Identity rests only on sid, ssid and liveId, so two entries with the same ids but different
 * titles or counts are equal.
 */
package com.vi.basesdk.core.live.gson;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseLiveItemInfo implements Parcelable {
    public int topic; //话题Id
    public long sid; //频道Id
    public long ssid; //子频道Id
    public String thumb; //缩略图
    public long liveId; //直播Id
    public String liveName; //直播标题
    public long liveTime; //直播时长
    public long start; //开播时间
    public int users; //用户数
    public int liveType; //直播类型
    public int tagId;
    public String tagContent;

    public int moduleId;
    //排序位置
    public int position;

    //主播简介
    public String liveDesc;
    //艺名
    public String stageName;

    /**
     * Package-private constructors limit subclasses to this package.
     */
    BaseLiveItemInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseLiveItemInfo that = (BaseLiveItemInfo) o;

        if (sid != that.sid) return false;
        if (ssid != that.ssid) return false;
        return liveId == that.liveId;
    }

    @Override
    public int hashCode() {
        // Folds each long to an int by xoring its halves. For example, sid 0x100000005 becomes 5 ^
        // 1 = 4.
        int result = (int) (sid ^ (sid >>> 32));
        result = 31 * result + (int) (ssid ^ (ssid >>> 32));
        result = 31 * result + (int) (liveId ^ (liveId >>> 32));
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must exactly match the read order in the Parcel constructor. tagId and
        // tagContent go last, after stageName, not where they are declared.
        dest.writeInt(this.topic);
        dest.writeLong(this.sid);
        dest.writeLong(this.ssid);
        dest.writeString(this.thumb);
        dest.writeLong(this.liveId);
        dest.writeString(this.liveName);
        dest.writeLong(this.liveTime);
        dest.writeLong(this.start);
        dest.writeInt(this.users);
        dest.writeInt(this.liveType);
        dest.writeInt(this.moduleId);
        dest.writeInt(this.position);
        dest.writeString(this.liveDesc);
        dest.writeString(this.stageName);
        dest.writeInt(tagId);
        dest.writeString(tagContent);
    }

    /**
     * Subclasses call this through super(in), which leaves the parcel positioned at their own
     * fields.
     */
    BaseLiveItemInfo(Parcel in) {
        this.topic = in.readInt();
        this.sid = in.readLong();
        this.ssid = in.readLong();
        this.thumb = in.readString();
        this.liveId = in.readLong();
        this.liveName = in.readString();
        this.liveTime = in.readLong();
        this.start = in.readLong();
        this.users = in.readInt();
        this.liveType = in.readInt();
        this.moduleId = in.readInt();
        this.position = in.readInt();
        this.liveDesc = in.readString();
        this.stageName = in.readString();
        this.tagId = in.readInt();
        this.tagContent = in.readString();
    }


}
