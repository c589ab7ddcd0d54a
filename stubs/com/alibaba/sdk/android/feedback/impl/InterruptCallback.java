// Stand-in for the Alibaba feedback SDK: the answer to a permission interrupt.
package com.alibaba.sdk.android.feedback.impl;

public interface InterruptCallback {
    void goOnRequest();

    void stopRequest();
}
