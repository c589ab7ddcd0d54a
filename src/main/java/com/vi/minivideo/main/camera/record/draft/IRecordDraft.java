package com.vi.minivideo.main.camera.record.draft;

public interface IRecordDraft {
    /**
     * 初始化草稿
     *
     * @return 草稿状态：0: 表示草稿无效; 1: 表示从草稿恢复成功; 2: 表示新建草稿成功
     */
    int initDraft(long draftId,String src);

    /**
     * 从草稿恢复数据
     *
     * @return true：恢复成功; false: 失败
     */
    boolean recoverDraft();

    /**
     * 删除草稿
     */
    void removeDraft();

    /**
     * 重置草稿
     */
    void resetDraft(String src);

    /**
     * 更新草稿
     */
    void updateDraft();
    /**
     * 更新草稿视频阶段
     */
    void updateRecordStatus(int status);

    /**
     * Points the controller at another draft id and reloads that draft. RecordDraftController
     * ignores ids of 0 or below.
     */
    void updateForNewDb(long draftId);

    boolean isFromDraft();

    String getSaveVideoPath(long draftId);
}
