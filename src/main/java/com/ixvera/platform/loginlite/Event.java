package com.ixvera.platform.loginlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the result of the verification page (DialogActivity) to whoever waits for it: a dynamic
 * code goes to the verify listeners, a bound phone to the bind-phone listeners.
 */
public final class Event {

    private static final Event sInstance = new Event();

    private final List<IVerifyListener> verifyListeners = new ArrayList<>();
    private final List<IBindPhoneListener> bindPhoneListeners = new ArrayList<>();

    public static Event getInstance() {
        return sInstance;
    }

    public synchronized void registerVerifyListener(IVerifyListener listener) {
        verifyListeners.add(listener);
    }

    public synchronized void unRegisterVerifyListener(IVerifyListener listener) {
        verifyListeners.remove(listener);
    }

    public synchronized void registerBindPhoneListener(IBindPhoneListener listener) {
        bindPhoneListeners.add(listener);
    }

    public synchronized void unRegisterBindPhoneListener(IBindPhoneListener listener) {
        bindPhoneListeners.remove(listener);
    }

    /**
     * To the listeners of the kind of data the message carries.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void send(Inform<Object> msg) {
        if (msg.data instanceof VerifyBean) {
            for (IVerifyListener listener : copy(verifyListeners)) {
                listener.onResponse((Inform) msg);
            }
        } else if (msg.data instanceof BindPhoneBean) {
            for (IBindPhoneListener listener : copy(bindPhoneListeners)) {
                listener.onResponse((Inform) msg);
            }
        }
    }

    /**
     * To every listener, e.g. the failure sent when the page closes without a result.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sendAll(Inform<Object> msg) {
        for (IVerifyListener listener : copy(verifyListeners)) {
            listener.onResponse((Inform) msg);
        }
        for (IBindPhoneListener listener : copy(bindPhoneListeners)) {
            listener.onResponse((Inform) msg);
        }
    }

    private synchronized <T> List<T> copy(List<T> listeners) {
        return new ArrayList<>(listeners);
    }

    public static class Inform<T> {
        public static final int FAIL = -1;

        public int code;
        public T data;

        public static <T> Inform<T> failOf() {
            Inform<T> inform = new Inform<>();
            inform.code = FAIL;
            return inform;
        }

        public boolean isFail() {
            return code == FAIL;
        }
    }

    public static class VerifyBean {
        public String dynCode;
    }

    public static class BindPhoneBean {
        public String uid;
        public String credit;
        public String json;
    }

    public interface IVerifyListener {
        void onResponse(Inform<VerifyBean> inform);
    }

    public interface IBindPhoneListener {
        void onResponse(Inform<BindPhoneBean> inform);
    }
}
