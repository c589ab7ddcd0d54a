// Stand-in for the Douyin/TikTok open SDK (com.bytedance.sdk.open.aweme): the pictures of a share.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class TikTokImageObject {
    public ArrayList<String> mImagePaths;
}
