/*
 * Builds a signed POST request that stores a chat message and optional image URLs. configure turns
 * the list into an array string and signs a fixed text plus the message.
 */
package com.ixvera.ailove.proto;

import android.text.TextUtils;

import com.ixvera.ailove.net.ProtoRequest2;
import com.dralavo.commonutil.util.SignUtil;

import java.util.List;

/**
 * 收藏聊天内容
 */

public class CollectMessageReq extends ProtoRequest2<Void> {

    private List<String> imgs;


    private String message;

    public CollectMessageReq(String content, List<String> imgs) {
        this.message = content;
        this.imgs = imgs;
    }

    @Override
    public void configure(com.ixvera.ailove.net.RequestParams params) {
        params.api = "app/index.php?r=Collect/CollectMessage";
        params.method = com.ixvera.ailove.net.RequestMethod.POST;
        // A null or empty list leaves imgs out entirely; for example a list of a and b becomes the
        // string ["a","b"].
        if (imgs != null && imgs.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (int i = 0; i < imgs.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append("\"");
                sb.append(imgs.get(i));
                sb.append("\"");
            }
            sb.append("]");
            params.put("imgs", sb.toString());
        }

        // The sign text always starts with this prefix and gets the message appended only when it
        // is non-empty, so an empty message is signed over the prefix alone and is not sent.
        String signText = "func:CollectMessage&call_from:Android&content:";
        if (! TextUtils.isEmpty(message)) {
            params.put("message", message);

            signText += message;
        }
        params.put("sign", SignUtil.sign(signText));
    }
}
