// Stand-in for the Douyin/TikTok open SDK (com.bytedance.sdk.open.aweme), not served by any registry:
// the factory of the share API.
package com.bytedance.sdk.open.aweme;

import android.content.Context;

import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;

public class TikTokOpenApiFactory {
    public static TiktokOpenApi create(Context context, int target) {
        return new TiktokOpenApi();
    }
}
