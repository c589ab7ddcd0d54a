// Stand-in for the Douyin/TikTok open SDK (com.bytedance.sdk.open.aweme): the videos of a share.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class TikTokVideoObject {
    public ArrayList<String> mVideoPaths;
}
