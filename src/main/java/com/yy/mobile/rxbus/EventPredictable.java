/*
 * Filters event-bus items by type: the predicate accepts an object only when it is an instance of
 * the class given at construction, subclasses included.
 */
package com.yy.mobile.rxbus;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Predicate;

public class EventPredictable implements Predicate<Object> {

    private final Class<?> mEventClass;

    public EventPredictable(Class<?> eventClass) {
        this.mEventClass = eventClass;
    }

    public Class<?> getEventClass() {
        return mEventClass;
    }

    @Override public boolean test(@NonNull Object o) throws Exception {
        // isInstance returns false for null.
        return mEventClass.isInstance(o);
    }


}
