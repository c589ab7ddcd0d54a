// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the sign-in (auth) request.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendAuth {
    public static final int COMMAND_TYPE = 1;

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return COMMAND_TYPE;
        }
    }
}
