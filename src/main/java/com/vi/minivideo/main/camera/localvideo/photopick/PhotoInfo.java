/*
 * Parcelable record of one photo: a thumbnail path, a full image path and whether it is selected.
 * writeToParcel and the private Parcel constructor must keep the same field order, and the flag
 * travels as an int, 1 for selected and 0 otherwise.
 */
package com.vi.minivideo.main.camera.localvideo.photopick;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoInfo implements Parcelable {
    public String thumb;
    public boolean selected;
    public String image;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumb);
        dest.writeInt(selected ? 1 : 0);
        dest.writeString(image);
    }

    public PhotoInfo() {
    }

    /**
     * Copies the three fields into a new object, so changing selected on the copy leaves the
     * source unchanged.
     */
    public PhotoInfo(PhotoInfo info) {
        this.thumb = info.thumb;
        this.selected = info.selected;
        this.image = info.image;
    }

    private PhotoInfo(Parcel p) {
        thumb = p.readString();
        selected = p.readInt() == 1;
        image = p.readString();
    }

    public static final Creator<PhotoInfo> CREATOR = new Parcelable.Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel arg0) {
            return new PhotoInfo(arg0);
        }

        @Override
        public PhotoInfo[] newArray(int arg0) {
            return new PhotoInfo[arg0];
        }
    };
}
