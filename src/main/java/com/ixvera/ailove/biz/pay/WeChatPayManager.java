// Billing stand-in: WeChat pay (its SDK and app) is not rebuilt. Every order is answered unpaid:
// the listeners get code -1.
package com.ixvera.ailove.biz.pay;

import com.ixvera.ailove.biz.pay.bean.WeChatPayOrder;
import com.ixvera.ailove.biz.pay.listener.OnWeChatPayListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pay.PayResult;

public class WeChatPayManager {

    private static final WeChatPayManager INSTANCE = new WeChatPayManager();

    private final List<OnWeChatPayListener> listeners = new CopyOnWriteArrayList<>();

    public static WeChatPayManager getInstance() {
        return INSTANCE;
    }

    public void addListener(OnWeChatPayListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnWeChatPayListener listener) {
        listeners.remove(listener);
    }

    public void sendPayRequest(WeChatPayOrder order) {
        PayResult result = new PayResult(-1, "WeChat pay is not available", order.getPrepayId(), null);
        for (OnWeChatPayListener listener : listeners) {
            listener.onResult(result, order.getExtData());
        }
    }
}
