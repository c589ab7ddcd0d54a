package events;

import tv.athena.core.sly.SlyMessage;

/**
 * 关闭下载/转码进度弹窗
 */
public class HideDownloadProgressEvent implements SlyMessage {
}
