// Stand-in for the Pangle/TouTiao ad SDK (com.bytedance.sdk.openadsdk): a picture of an ad.
package com.bytedance.sdk.openadsdk;

public interface TTImage {
    String getImageUrl();

    int getWidth();

    int getHeight();
}
