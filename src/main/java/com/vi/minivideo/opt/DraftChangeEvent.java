package com.vi.minivideo.opt;

import tv.athena.core.sly.SlyMessage;

/**
 * 草稿以新的 id 重新保存：oldDraft 为原记录，newDraft 为现在的记录。
 */
public class DraftChangeEvent implements SlyMessage {
    public LocalVideo oldDraft;
    public LocalVideo newDraft;

    public DraftChangeEvent(LocalVideo oldDraft, LocalVideo newDraft) {
        this.oldDraft = oldDraft;
        this.newDraft = newDraft;
    }
}
