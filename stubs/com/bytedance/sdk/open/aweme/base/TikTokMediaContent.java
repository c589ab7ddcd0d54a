// Stand-in for the Douyin/TikTok open SDK (com.bytedance.sdk.open.aweme): the media of a share request.
package com.bytedance.sdk.open.aweme.base;

public class TikTokMediaContent {
    public Object mMediaObject;
}
