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

    public final Target<RecordPrivate> record = new Target<>();
    public final Target<EditPrivate> edit = new Target<>();
    public final Target<ExposePrivate> expose = new Target<>();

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
