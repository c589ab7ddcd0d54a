/*
 * Carries the outcome of one load: where the data came from, an overall ResponseCode, and the
 * tasks that took part, keyed by their concrete class. The result accessors look a task up by
 * class and read its cache slot or net slot according to dataFrom.
 */
package com.ixtebex.lang.wup;

import com.vi.network.util.DataFrom;
import com.vi.network.wup.ResponseCode;

import java.util.HashMap;
import java.util.Map;

/**
 * 协议请求响应对象
 */
public class WupResponse {

    DataFrom dataFrom;
    ResponseCode code;
    /**
     * Keyed by getClass, so when one request holds two tasks of the same class, only the last one
     * added is reachable.
     */
    private Map<Class<?>, WupTask<?>> tasks = new HashMap<>();

    /**
     * A class that is not in the request causes a caught exception, and null is returned.
     */
    @SuppressWarnings("all")
    public <A, B extends WupTask<A>> A getResult(Class<B> taskClass) {
        A result = null;
        try {
            WupTask<A> t = (WupTask<A>) tasks.get(taskClass);
            result = t.getResult(dataFrom);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressWarnings("all")
    public <T extends WupTask<?>> int getResultCode(Class<T> taskClass) {
        // Tasks that are missing or fail yield -1000000, the same default that WupTask holds
        // before any code is read.
        int resultCode = -1000000;
        try {
            T t = (T) tasks.get(taskClass);
            resultCode = t.getResultCode(dataFrom);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    public DataFrom getDataFrom() {
        return dataFrom;
    }

    public ResponseCode getCode() {
        return code;
    }

    @SuppressWarnings("all")
    void addTask(WupTask<?> task) {
        if (task != null) {
            tasks.put(task.getClass(), task);
        }
    }
}
