/*
 * Groups suggestion entries under a top-level category name, with a tips message and placeholder
 * text, and passes between Android components as a Parcelable. writeToParcel writes the category
 * name, the typed SuggestInfo list and the placeholder in that order. The Parcel constructor must
 * read them back in that same order. messageTips is not part of the parcel, so a copy rebuilt
 * through CREATOR reports it as an empty string.
 */
package com.vi.baseapi.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SuggestClassify implements Parcelable {

    private String superClassify = "";
    private String messageTips;
    private ArrayList<SuggestInfo> mClassify = new ArrayList<>();
    private String placeholder = "";

    /**
     * Keeps the caller's list object itself, so later changes to that list show through
     * getmClassify.
     */
    public SuggestClassify(String superClassify,String messageTips, ArrayList<SuggestInfo> mClassify,String placeholder) {
        this.superClassify = superClassify;
        this.mClassify = mClassify;
        this.messageTips = messageTips;
        this.placeholder = placeholder;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.superClassify);
        dest.writeTypedList(this.mClassify);
        dest.writeString(this.placeholder);
    }

    public SuggestClassify(Parcel in) {
        this.mClassify = new ArrayList<>();
        this.messageTips = "";
        this.placeholder = "";
        // With a null parcel the defaults remain: an empty list and empty tips and placeholder,
        // while superClassify keeps its "" initializer.
        if(in != null) {
            this.superClassify = in.readString();
            in.readTypedList(this.mClassify, SuggestInfo.CREATOR);
            this.placeholder = in.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SuggestClassify> CREATOR = new Creator<SuggestClassify>() {
        @Override
        public SuggestClassify createFromParcel(Parcel source) {
            return new SuggestClassify(source);
        }

        @Override
        public SuggestClassify[] newArray(int size) {
            return new SuggestClassify[size];
        }
    };

    public String getPlaceholder() {
        return placeholder;
    }

    public String getSuperClassify() {
        return superClassify;
    }

    public String getSuperMessageTips() {
        return messageTips;
    }

    public ArrayList<SuggestInfo> getmClassify() {
        return mClassify;
    }
}
