package com.vi.minivideo.draft;

/**
 * Flags of the draft box shared by the record and edit screens.
 */
public class DraftState {
    private static volatile boolean hasDraft;
    private static volatile boolean needDbSync = true;

    public static void setHasDraft(boolean has) {
        hasDraft = has;
    }

    public static void setNeedDbSync(boolean need) {
        needDbSync = need;
    }
}
