// Stand-in for the Douyin/TikTok open SDK (com.bytedance.sdk.open.aweme): the share API. The SDK hands
// the request to the Douyin app; that app is not on this machine, so a share is refused (false).
package com.bytedance.sdk.open.aweme.api;

import com.bytedance.sdk.open.aweme.share.Share;

public class TiktokOpenApi {
    public boolean share(Share.Request request) {
        return false;
    }
}
