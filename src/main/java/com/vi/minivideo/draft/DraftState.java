package com.vi.minivideo.draft;

import com.yy.mobile.util.FileUtil;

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

    /** Deletes the files of the draft kept in the folder path. */
    public void deleteDraft(String path) {
        FileUtil.deleteDir(path);
    }
}
