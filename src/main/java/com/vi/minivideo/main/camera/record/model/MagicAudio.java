package com.vi.minivideo.main.camera.record.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.vi.minivideo.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene music that a game played during recording: its file, where it starts in the recording
 * and how long it lasts (ms). Lists of them are kept in drafts as JSON.
 */
public class MagicAudio implements Parcelable {
    public String mMagicAudioPath;
    public int mStartTime;
    public int mDuration;

    public MagicAudio() {
    }

    protected MagicAudio(Parcel in) {
        mMagicAudioPath = in.readString();
        mStartTime = in.readInt();
        mDuration = in.readInt();
    }

    public static final Creator<MagicAudio> CREATOR = new Creator<MagicAudio>() {
        @Override
        public MagicAudio createFromParcel(Parcel in) {
            return new MagicAudio(in);
        }

        @Override
        public MagicAudio[] newArray(int size) {
            return new MagicAudio[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMagicAudioPath);
        dest.writeInt(mStartTime);
        dest.writeInt(mDuration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public static String convertMagicAudioListToJson(List<MagicAudio> audios) {
        return GsonUtil.toJson(audios);
    }

    /** A blank or unreadable JSON gives an empty list. */
    public static List<MagicAudio> convertJsonToMagicAudioList(String json) {
        List<MagicAudio> audios = null;
        if (json != null && !json.trim().isEmpty()) {
            try {
                audios = GsonUtil.fromJsonType(json, new TypeToken<List<MagicAudio>>() {
                }.getType());
            } catch (RuntimeException e) {
                audios = null;
            }
        }
        return audios != null ? audios : new ArrayList<>();
    }
}
