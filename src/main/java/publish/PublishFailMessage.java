package publish;

import tv.athena.core.sly.SlyMessage;

/**
 * A video publish failed; the screen in front offers to retry it.
 */
public class PublishFailMessage implements SlyMessage {
    private final int dialogType;
    private final long timeout;
    private final String templateId;

    public PublishFailMessage(int dialogType, long timeout, String templateId) {
        this.dialogType = dialogType;
        this.timeout = timeout;
        this.templateId = templateId;
    }

    public int getDialogType() {
        return dialogType;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getTemplateId() {
        return templateId;
    }
}
