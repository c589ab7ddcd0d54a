/*
 * Serializable holder of one url; toString prints "url:" followed by the value, or "url:null".
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class PushCustomValue implements Serializable {
    public String url;

    @Override
    public String toString() {
        return "url:" + url;
    }
}
