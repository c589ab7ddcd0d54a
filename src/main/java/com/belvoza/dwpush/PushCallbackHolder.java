package com.belvoza.dwpush;

/**
 * Holds the listener that the push receivers tell a new push token to.
 */
class PushCallbackHolder {
    static final PushCallbackHolder callback = new PushCallbackHolder();

    interface OnPushTokenListener {
        void onPushTokenRegister(int pushService, String token);
    }

    private OnPushTokenListener listener;

    OnPushTokenListener getListener() {
        return listener;
    }
}
