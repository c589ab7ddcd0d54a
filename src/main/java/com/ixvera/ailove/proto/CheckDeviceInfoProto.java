/*
 * Asks the material endpoint, through funcName ckDeviceInfo, to check this device by the id from
 * CommonUtils.getHdidValue, and returns a CheckDeviceInfoRsp.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.CheckDeviceInfoRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * 检查设备信息
 */
public class CheckDeviceInfoProto extends ProtoRequest2<CheckDeviceInfoRsp> {
    @Override
    public void configure(RequestParams params) {
        params.api = "commom/apiMaterial.php";
        params.isWrapped = true;

        params.put("funcName", "ckDeviceInfo");
        params.put("device_id", CommonUtils.getHdidValue());
    }


}
