package expose;

import tv.athena.core.sly.SlyMessage;

/**
 * 导出进度与结果：eventType 18 进度, 19 失败, 20 成功。
 */
public class ExportEvent implements SlyMessage {
    public long id;
    public int ref;
    public int stage;
    public int eventType;
    public int progress;

    @Override
    public String toString() {
        return "ExportEvent{id=" + id + ", ref=" + ref + ", stage=" + stage + ", eventType=" + eventType
                + ", progress=" + progress + '}';
    }
}
