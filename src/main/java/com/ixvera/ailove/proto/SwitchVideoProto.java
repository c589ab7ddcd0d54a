/*
 * Reads the video switch setting and parses the reply as WeiXinSwitchVideo, calling the function
 * of the same name with a fixed biId.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.WeiXinSwitchVideo;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 视频开关
 */

public class SwitchVideoProto extends ProtoRequest2<WeiXinSwitchVideo> {

    @Override
    public void configure(RequestParams requestParams) {
        requestParams.api = "commom/apiSwitch.php";
        requestParams.put("funcName", "WeiXinSwitchVideo");
        requestParams.biId = "WeiXinSwitchVideo";
    }
}
