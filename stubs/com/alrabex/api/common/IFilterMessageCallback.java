package com.alrabex.api.common;

/** Stand-in for the media SDK's callback that receives an effect's event messages (JSON text). */
public interface IFilterMessageCallback {
    void onEvent(String message);
}
