// Stand-in for the Pangle/TouTiao ad SDK (com.bytedance.sdk.openadsdk): the "not interested" callbacks.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onShow();

        void onCancel();
    }
}
