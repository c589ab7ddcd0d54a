package event;

import tv.athena.core.sly.SlyMessage;

/**
 * 已选定素材并进入下一步，本地视频/图片选择页收到后关闭。
 */
public class MaterialSelectedEvent implements SlyMessage {
}
