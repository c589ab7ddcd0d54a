package com.vi.minivideo.opt;

/**
 * A video of the user's drafts and works: its stage in the record / edit / export flow, and the
 * record, edit and export parts that belong to it.
 */
public class LocalVideo extends ObjectBoxEntity {
    /** 1 when the draft was opened from the draft box. */
    public int from;
    public int stage;
    public int status;
    public int ref;
    public long modify;
    public long resId;
    public String locationLatitude;
    public String locationLongitude;
    /** how the export is sent on (2 = from the editor) and whether a copy goes to the gallery */
    public int uploadWay;
    public boolean needSaveLocal;
    /** the faces, music magics and materials used, "#"-joined */
    public String useFaceIds;
    public String useMusicMagicIds;
    public String useMaterialIds;

    public final Target<RecordPrivate> record = new Target<>();
    public final Target<EditPrivate> edit = new Target<>();
    public final Target<ExposePrivate> expose = new Target<>();

    public void setUseFaceIDs(java.util.List<String> faceIds, java.util.List<String> musicMagicIds, String materialIds) {
        useFaceIds = android.text.TextUtils.join("#", faceIds);
        useMusicMagicIds = android.text.TextUtils.join("#", musicMagicIds);
        useMaterialIds = materialIds;
    }

    /** One part of the video, held by the video. */
    public static class Target<T> {
        private T target;

        public T getTarget() {
            return target;
        }

        public void setTarget(T target) {
            this.target = target;
        }
    }
}
