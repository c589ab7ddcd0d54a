/*
 * Builds a GET request for server version info against the NORMAL address type, using a default
 * path unless a full path is given.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.ServerVersionInfo;
import com.ixvera.ailove.net.Address.AddressType;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestMethod;
import com.ixvera.ailove.net.RequestParams;

/**
 * 获取版本信息请求
 */

public class VersionReq extends ProtoRequest2<ServerVersionInfo> {
    public boolean autoRequest = false;

    public String versionUrl = null;

    public VersionReq(boolean autoRequest) {
        this.autoRequest = autoRequest;
    }

    /**
     * This constructor leaves autoRequest false, so isAutoRequest goes out as 0 unless the public
     * field is changed later.
     */
    public VersionReq(String versionUrl) {
        this.versionUrl = versionUrl;
    }

    @Override
    public void configure(RequestParams params) {
        if (versionUrl == null) {
            params.api = "upgrade/version_bi_new.php";
        } else {
            params.api = versionUrl;
        }

        params.addressType = AddressType.NORMAL;
        params.method = RequestMethod.GET;

        // The flag is sent as the text 1 or 0.
        if (autoRequest) {
            params.put("isAutoRequest", "1");
        } else {
            params.put("isAutoRequest", "0");
        }
    }
}
