package com.vi.minivideo.opt;

import com.vi.minivideo.draft.DraftDao;

/**
 * 草稿视频的存取 (经 DraftDao)：按 id 取出、保存、删除。
 */
public class LocalVideoStore {
    private static final LocalVideoStore INSTANCE = new LocalVideoStore();

    private final DraftDao draftDao = new DraftDao();

    public static LocalVideoStore getInstance() {
        return INSTANCE;
    }

    public LocalVideo findById(long id) {
        return draftDao.getVideo(id);
    }

    public void save(LocalVideo video) {
        if (draftDao.getVideo(video.id) == null) {
            return;
        }
        draftDao.save(video.id, video.record.getTarget());
        draftDao.updateEditPrivate(video.id, video.edit.getTarget());
        draftDao.updateStage(video.id, video.stage);
        draftDao.updateStatus(video.id, video.status);
    }

    public void updateLocalVideo(LocalVideo video) {
        save(video);
    }

    public void remove(LocalVideo video) {
        draftDao.delete(video.id);
    }
}
