package com.dralavo.net.wup.converter;

/** A value sent under its key in every WUP request of a converter (the user id and the like). */
public abstract class WupCommonValue<T> {
    public abstract T getValue();

    public abstract String getKey();
}
