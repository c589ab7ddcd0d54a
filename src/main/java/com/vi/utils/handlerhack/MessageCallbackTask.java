package com.vi.utils.handlerhack;

import android.os.Handler;
import android.os.Message;

/**
 * A Handler.Callback that sees each message first and then lets the handler process it as usual.
 */
public abstract class MessageCallbackTask implements Handler.Callback {

    public abstract void onMessage(Message msg);

    @Override
    public boolean handleMessage(Message msg) {
        onMessage(msg);
        return false;
    }
}
