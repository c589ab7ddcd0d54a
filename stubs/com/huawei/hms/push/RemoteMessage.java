// Stand-in for Huawei HMS push (com.huawei.hms): a message handed to HmsMessageService.
package com.huawei.hms.push;

public class RemoteMessage {
    private final String messageId;
    private final String data;

    public RemoteMessage(String messageId, String data) {
        this.messageId = messageId;
        this.data = data;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getData() {
        return data;
    }
}
