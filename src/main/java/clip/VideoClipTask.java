package clip;

/**
 * 本地视频裁剪任务 (VideoLocalPresenter 只持有其引用)
 */
public class VideoClipTask {
}
