/*
 * Carries a topic, material id and type, resource type, source string, music id, operation code,
 * record time mode and a multi-select material id array between Android components as a
 * Parcelable. Public int constants give the defined operate and recordTimeMode values, and string
 * constants give names for the same kinds of settings. The Parcel constructor mirrors
 * writeToParcel, and CREATOR rebuilds instances through it.
 */
package com.vi.baseapi.record.entrance;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class RecordGameParam implements Parcelable {

    public static final int OPERATE_LOADING = 1;
    public static final int OPERATE_SHOW_COMPONENT = 2;

    public static final int RECORD_MODE_20S = 0;
    public static final int RECORD_MODE_50S = 1;

    /*
        topic
    */
    public static final String TOPIC = "topic";

    public static final String MATERIAL_ID = "materialId";

    /**
     * Differs from MATERIAL_ID ("materialId") only by its trailing s, so the two are easy to
     * confuse.
     */
    public static final String NEW_MATERIAL_ID = "materialIds";

    public static final String RECORD_MODE = "recordMode";

    /*
        素材资源对应的类型
     */
    public static final String MATERIAL_TYPE = "materialType";
    /*
        effect 素材资源
     */
    public static final String MATERIAL_TYPE_EFFECT = "effect";
    /*
        filter 滤镜资源
     */
    public static final String MATERIAL_TYPE_FILTER = "filter";

    /*
    expression 表情资源
    */
    public static final String MATERIAL_TYPE_EXPRESSION = "expression";

    public static final String MATERIAL_TYPE_DECAL = "decal";

    public static final String RESOURCE_TYPE = "resourceType";

    public static final String SOURCE_FROM = "source_from";

    public static final String MUSIC_ID = "musicId";

    public static final String OP = "op";

    public static final String MUSIC_HASHTAG = "musicTagId";


    public static final String MUSIC_LOCAL_PATH = "musicTagLocalPath";

    public static final String MUSIC_LOCAL_NAME = "musicTagLocalName";

    public static final String EXT_PUSH_ID = "ext_push_id";

    public String topic;

    public int materialId;

    public String materialType;

    public int resourceType;

    public String from;

    public int musicId;

    /**
     * Defaults to OPERATE_LOADING (1); the other defined code is OPERATE_SHOW_COMPONENT (2).
     */
    public int operate = OPERATE_LOADING;

    /**
     * Defaults to -1, which matches neither RECORD_MODE_20S (0) nor RECORD_MODE_50S (1), so an
     * untouched object can be told apart from one set to either mode.
     */
    public int recordTimeMode = -1;

    /**
     * 多选的素材id
     */
    public int[] mArrayMaterialIds;

    public RecordGameParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nine fields are written in this order, and the Parcel constructor reads the same nine in
     * the same order and types. Changing one side alone shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.topic);
        dest.writeInt(this.materialId);
        dest.writeString(this.materialType);
        dest.writeInt(this.resourceType);
        dest.writeString(this.from);
        dest.writeInt(this.musicId);
        dest.writeInt(this.operate);
        dest.writeInt(this.recordTimeMode);
        // A null array is written as a length of -1, and createIntArray reads that back as null,
        // not as an empty array.
        dest.writeIntArray(this.mArrayMaterialIds);
    }

    /**
     * Field initializers run before this body, so the defaults of operate and recordTimeMode are
     * overwritten here by whatever was written to the parcel.
     */
    protected RecordGameParam(Parcel in) {
        this.topic = in.readString();
        this.materialId = in.readInt();
        this.materialType = in.readString();
        this.resourceType = in.readInt();
        this.from = in.readString();
        this.musicId = in.readInt();
        this.operate = in.readInt();
        this.recordTimeMode = in.readInt();
        this.mArrayMaterialIds = in.createIntArray();
    }

    public static final Parcelable.Creator<RecordGameParam> CREATOR = new Parcelable.Creator<RecordGameParam>() {
        @Override
        public RecordGameParam createFromParcel(Parcel source) {
            return new RecordGameParam(source);
        }

        @Override
        public RecordGameParam[] newArray(int size) {
            return new RecordGameParam[size];
        }
    };
}
