/*
 * Receives message strings through IFilterMessageCallback.onEvent and parses each into an
 * OFEventCallback. It forwards that object's id as the event type, along with the stored effect id
 * and the raw string, to the single registered listener. setListener and setEffectID must both be
 * called before any message reaches the listener.
 */
package com.ixvera.bi.videoeditor.orangefilter;

import androidx.annotation.Keep;

import com.dralavo.commonutil.util.TextUtil;
import com.alrabex.api.common.IFilterMessageCallback;
import com.ixvera.bi.videoeditor.utils.JsonUtils;
import logging.Logger;

@Keep
public class OFEventCallBackManager implements IFilterMessageCallback {
    public interface OFEventCallBackListener {
        void onEvent(int effectID, int eventType, String param);
    }

    private final static String TAG = "OFEventCallBackManager";

    public OFEventCallBackListener mListener;

    public void setListener(OFEventCallBackListener listener) {
        mListener = listener;
    }

    @Override
    public void onEvent(String s) {
        Logger.debug(TAG, "onEvent :" + s);
        if (TextUtil.isEmpty(s)) {
            return;
        }
        // Empty input and a null parse result both return early, so the listener only sees
        // messages that produced an OFEventCallback.
        OFEventCallback callback = JsonUtils.fromJson(s, OFEventCallback.class);
        if (callback == null) {
            return;
        }
        // Forwarding needs a listener and an effect id above zero. effectID starts at -1, so
        // messages are dropped until setEffectID is given a positive value. For example, after
        // setEffectID(7), the message {"id":2} reaches the listener as (7, 2, the raw text).
        if (mListener != null && effectID > 0) {
            mListener.onEvent(effectID, callback.id, s);
        }

    }

    int effectID = -1;

    public void setEffectID(int effectID) {
        this.effectID = effectID;
    }
}
