/*
 * Carries one media item's original and output MsResizeInfo, an export quality value and a media
 * type between Android components as a Parcelable. Instances are built with the chaining setters,
 * which return this. The Parcel constructor reads the four fields back in the same order that
 * writeToParcel writes them.
 */
package com.vi.musicphotoalbum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MsResizeMediaInfo implements  Parcelable {

    /**
     * Source-retention annotation with no members; it is dropped at compile time and adds no
     * checks to mMediaType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType { }

    private MsResizeInfo mOriginalInfo;			// 原始图片信息
    public static final Creator<MsResizeMediaInfo> CREATOR = new Creator<MsResizeMediaInfo>() {
        @Override
        public MsResizeMediaInfo createFromParcel(Parcel source) {
            return new MsResizeMediaInfo(source);
        }

        @Override
        public MsResizeMediaInfo[] newArray(int size) {
            return new MsResizeMediaInfo[size];
        }
    };

    private MsResizeInfo mResizeInfo;			//输出图片信息
    private long resizeQuality;                        //导出质量

    /**
     * Holds TYPE_IMAGE (1) or TYPE_VIDEO (2) once set; a fresh instance keeps 0, which matches
     * neither constant.
     */
    private int mMediaType;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_IMAGE = 1;

    public MsResizeMediaInfo() {

    }

    /**
     * Writes original info, resize info, quality, then type; a new field must go in the same place
     * here and in the Parcel constructor, or every later read shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mOriginalInfo, flags);
        dest.writeParcelable(this.mResizeInfo, flags);
        dest.writeLong(this.resizeQuality);
        dest.writeInt(this.mMediaType);
    }

    protected MsResizeMediaInfo(Parcel in) {
        // Both nested parcelables load with MsResizeInfo's class loader; a null written by
        // writeToParcel reads back as null.
        this.mOriginalInfo = in.readParcelable(MsResizeInfo.class.getClassLoader());
        this.mResizeInfo = in.readParcelable(MsResizeInfo.class.getClassLoader());
        this.resizeQuality = in.readLong();
        this.mMediaType=in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public MsResizeInfo getOriginalInfo() {
        return mOriginalInfo;
    }

    public MsResizeInfo getResizeInfo() {
        return mResizeInfo;
    }

    public long getResizeQuality() {
        return resizeQuality;
    }

    public MsResizeMediaInfo setMediaType(int mediaType) {
        mMediaType = mediaType;
        return this;
    }

    public MsResizeMediaInfo setOriginalInfo(MsResizeInfo originalInfo) {
        mOriginalInfo = originalInfo;
        return this;
    }

    public MsResizeMediaInfo setResizeInfo(MsResizeInfo resizeInfo) {
        mResizeInfo = resizeInfo;
        return this;
    }

    public MsResizeMediaInfo setResizeQuality(long resizeQuality) {
        this.resizeQuality = resizeQuality;
        return this;
    }

    @Override
    public String toString() {
        return "ResizeMediaInfo{" +
                "mOriginalInfo=" + mOriginalInfo +
                ", mResizeInfo=" + mResizeInfo +
                ", resizeQuality=" + resizeQuality +
                ", mMediaType=" + mMediaType +
                '}';
    }
}
