package com.vi.minivideo.opt;

import com.vi.minivideo.draft.DraftDao;

/**
 * Finds the draft to reopen when the signed-in user changed while the edit screen was away. Drafts
 * are kept on the device under their id, whoever made them, so the same id stays valid as long as
 * its draft exists.
 */
public class PrivateDraftManager {
    private static final PrivateDraftManager INSTANCE = new PrivateDraftManager();

    public static PrivateDraftManager getInstance() {
        return INSTANCE;
    }

    /** The id of that owner's draft for the current user, or -1 when the draft is gone. */
    public long resolveDraftId(long owner, long draftId) {
        return new DraftDao().exists(draftId) ? draftId : -1;
    }
}
