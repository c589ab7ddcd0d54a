/*
 * Holds one page of a material search result: page and num values, separate image and video
 * counts, and the matching lists of image and video entries, each entry a nested Parcelable bean.
 * The outer bean flattens itself into a Parcel by writing the four ints and then both typed lists.
 * The Parcel constructor reads them back in that order, using each nested type's CREATOR. The
 * counts are stored apart from the lists, so nothing here keeps imageCount equal to the size of
 * the image list.
 */
package com.vi.musicphotoalbum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SearchMaterialBean implements Parcelable {


    private int page;
    private int num;
    private int imageCount;
    private int videoCount;
    private List<ImageBaseInfosBean> imageBaseInfos;
    private List<VideoBaseInfosBean> videoBaseInfos;

    /**
     * Starts both lists empty so a bean built in code returns non-null lists; the Parcel path and
     * the list setters can still leave a list null.
     */
    public SearchMaterialBean() {
        imageBaseInfos = new ArrayList<>();
        videoBaseInfos = new ArrayList<>();
    }
    public static final Creator<SearchMaterialBean> CREATOR = new Creator<SearchMaterialBean>() {
        @Override
        public SearchMaterialBean createFromParcel(Parcel source) {
            return new SearchMaterialBean(source);
        }

        @Override
        public SearchMaterialBean[] newArray(int size) {
            return new SearchMaterialBean[size];
        }
    };

    /**
     * Field order here is the wire format; the Parcel constructor must read page, num, imageCount,
     * videoCount, images, videos in exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.page);
        dest.writeInt(this.num);
        dest.writeInt(this.imageCount);
        dest.writeInt(this.videoCount);
        // writeTypedList writes the size and then each element through its writeToParcel; a null
        // list is written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.imageBaseInfos);
        dest.writeTypedList(this.videoBaseInfos);

    }

    protected SearchMaterialBean(Parcel in) {
        this.page = in.readInt();
        this.num = in.readInt();
        this.imageCount = in.readInt();
        this.videoCount = in.readInt();
        // Rebuilds each list as a new ArrayList through the nested CREATOR, so entries come back
        // as new objects built from the parcel.
        this.imageBaseInfos = in.createTypedArrayList(ImageBaseInfosBean.CREATOR);
        this.videoBaseInfos = in.createTypedArrayList(VideoBaseInfosBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the held list itself, so changes the caller makes show up in the next writeToParcel.
     */
    public List<ImageBaseInfosBean> getImageBaseInfos() {
        return imageBaseInfos;
    }

    public int getImageCount() {
        return imageCount;
    }

    public int getNum() {
        return num;
    }

    public int getPage() {
        return page;
    }

    public List<VideoBaseInfosBean> getVideoBaseInfos() {
        return videoBaseInfos;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setImageBaseInfos(List<ImageBaseInfosBean> imageBaseInfos) {
        this.imageBaseInfos = imageBaseInfos;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setVideoBaseInfos(List<VideoBaseInfosBean> videoBaseInfos) {
        this.videoBaseInfos = videoBaseInfos;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }


    /**
     * Image entry carrying only a dpi string; its parcel form is that single string.
     */
    public static class ImageBaseInfosBean implements Parcelable{

        private String dpi;

        public static final Creator<ImageBaseInfosBean> CREATOR = new Creator<ImageBaseInfosBean>() {
            @Override
            public ImageBaseInfosBean createFromParcel(Parcel source) {
                return new ImageBaseInfosBean(source);
            }

            @Override
            public ImageBaseInfosBean[] newArray(int size) {
                return new ImageBaseInfosBean[size];
            }
        };

        public ImageBaseInfosBean() {
        }

        protected ImageBaseInfosBean(Parcel in) {
            this.dpi = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getDpi() {
            return dpi;
        }

        public void setDpi(String dpi) {
            this.dpi = dpi;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.dpi);
        }
    }


    /**
     * Video entry with a dpi string and a duration; it is written as string then long and read
     * back in that same order by its Parcel constructor.
     */
    public static class VideoBaseInfosBean implements Parcelable{

        private String dpi;
        private long duration;

        public static final Creator<VideoBaseInfosBean> CREATOR = new Creator<VideoBaseInfosBean>() {
            @Override
            public VideoBaseInfosBean createFromParcel(Parcel source) {
                return new VideoBaseInfosBean(source);
            }

            @Override
            public VideoBaseInfosBean[] newArray(int size) {
                return new VideoBaseInfosBean[size];
            }
        };

        public VideoBaseInfosBean() {
        }

        protected VideoBaseInfosBean(Parcel in) {
            this.dpi = in.readString();
            this.duration = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getDpi() {
            return dpi;
        }

        public long getDuration() {
            return duration;
        }

        public void setDpi(String dpi) {
            this.dpi = dpi;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.dpi);
            dest.writeLong(this.duration);
        }
    }
}
