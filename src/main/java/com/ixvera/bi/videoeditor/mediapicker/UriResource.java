/*
 * Parcelable holder for one picked media item: its Uri, a maxLength value and a resource type
 * flag. writeToParcel and the Parcel constructor must use the same order (Uri, long, int), or
 * values read back land in the wrong fields. isThirdPartyAvatar is not part of that order, so a
 * copy rebuilt from a Parcel has it false.
 */
package com.ixvera.bi.videoeditor.mediapicker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 选取照片的实体对象
 *
 */
@Keep
public class UriResource implements Parcelable {
    /**
     * Android finds this static field by name to rebuild instances. newArray supplies typed arrays
     * for parcelled lists.
     */
    public static final Parcelable.Creator<UriResource> CREATOR = new Parcelable.Creator<UriResource>() {
        @Override
        public UriResource createFromParcel(Parcel source) {
            return new UriResource(source);
        }

        @Override
        public UriResource[] newArray(int size) {
            return new UriResource[size];
        }
    };
    /**
     * Separate bits under a flag IntDef, so image and video together would be 0x03.
     */
    public static final int RESOURCE_TYPE_IMG = 0x01;
    public static final int RESOURCE_TYPE_VIDEO = 0x02;
    /**
     * Package-private and outside the parcel. It defaults to false on every constructor path.
     */
    boolean isThirdPartyAvatar = false; //是否是第三方合作内置头像 false：否
    private Uri mUri;
    private long maxLength;
    private int resourceType;

    public UriResource(Uri uri, long maxLength, @ResourceType int resourceType) {
        mUri = uri;
        this.maxLength = maxLength;
        this.resourceType = resourceType;
    }

    /**
     * Leaves resourceType at 0, which matches neither constant.
     */
    public UriResource(Uri uri, long maxLength) {
        mUri = uri;
        this.maxLength = maxLength;
    }

    public UriResource() {
    }

    /**
     * Uri's own class loader is needed so readParcelable can find Uri's creator.
     */
    protected UriResource(Parcel in) {
        this.mUri = in.readParcelable(Uri.class.getClassLoader());
        this.maxLength = in.readLong();
        this.resourceType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mUri, flags);
        dest.writeLong(this.maxLength);
        dest.writeInt(this.resourceType);
    }

    public long getMaxLength() {
        return this.maxLength;
    }

    @ResourceType
    public int getResourceType() {
        return resourceType;
    }

    public Uri getUri() {
        return mUri;
    }

    public boolean isThirdPartyAvatar() {
        return isThirdPartyAvatar;
    }

    public void setMaxLength(long maxLength) {
        this.maxLength = maxLength;
    }

    public void setResourceType(@ResourceType int resourceType) {
        this.resourceType = resourceType;
    }

    public void setThirdPartyAvatar(boolean thirdPartyAvatar) {
        isThirdPartyAvatar = thirdPartyAvatar;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
            RESOURCE_TYPE_IMG,
            RESOURCE_TYPE_VIDEO
    }
    )
    public @interface ResourceType {
    }
    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
