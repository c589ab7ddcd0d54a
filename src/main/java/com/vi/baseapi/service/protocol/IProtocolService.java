/*
 * Protocol service contract that reports connection state as an int from StatusInit (0) to
 * StatusBinded (6). StatusClose and StatusBinded follow StatusDisconnected as 5 and 6.
 */
package com.vi.baseapi.service.protocol;

import androidx.annotation.Keep;

@Keep
public interface IProtocolService {

    int StatusInit = 0;
    int StatusOnConnecting = 1;
    int StatusOnConnecttimeout = 2;
    int StatusOnConnected = 3;
    int StatusDisconnected = 4;
    int StatusClose = StatusDisconnected + 1;
    int StatusBinded = StatusClose + 1;
    @interface Status {
    }

    /**
     * 获取服务状态
     */
    @Status
    int getServiceStatus();
}
