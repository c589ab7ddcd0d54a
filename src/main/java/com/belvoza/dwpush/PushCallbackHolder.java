package com.belvoza.dwpush;

/**
 * Holds the listener that the push receivers tell a new push token to.
 */
public class PushCallbackHolder {
    public static final PushCallbackHolder INSTANCE = new PushCallbackHolder();

    public interface OnPushTokenListener {
        void onPushTokenRegister(int pushService, String token);
    }

    private OnPushTokenListener listener;

    OnPushTokenListener getListener() {
        return listener;
    }

    public void setListener(OnPushTokenListener listener) {
        this.listener = listener;
    }
}
