/*
 * Sends an image request as a POST to getimg_v2.php and reads the reply as GetImageRsp. The
 * constructor stores a type, a string map and an address-type name. configure picks the address
 * and timeouts from that name, passes the optional tag as the token and serialises the map into
 * the data field.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.GetImageRsp;
import com.ixvera.ailove.net.Address.AddressType;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestMethod;
import com.ixvera.ailove.net.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取图片
 */
public class ImageProto extends ProtoRequest2<GetImageRsp> {

    private String type;
    private Map<String, String> params;
    private String addressType;
    private String tag;

    public ImageProto(String type, Map<String, String> params, String addressType) {
        this(type, params, addressType, null);
    }

    public ImageProto(String type, Map<String, String> params, String addressType, String tag) {
        this.type = type;
        // A null map is replaced by an empty one, so configure still has a map to serialise and
        // sends data as {}.
        this.params = params == null ? new HashMap<String, String>() : params;
        this.addressType = addressType;
        this.tag = tag;
    }

    @Override
    public void configure(RequestParams requestParams) {
        requestParams.api = "getimg_v2.php";
        requestParams.method = RequestMethod.POST;
        requestParams.isWrapped = false;

        /* 按地址类型区分 */
        requestParams.addressType = AddressType.NORMAL;
        // The name is compared with each AddressType's toString, and a null or unmatched name
        // keeps NORMAL. VIDEO, PAY_VIDEO and MATERIAL_H5 also set all three timeouts to 60, while
        // SLOW changes only the address.
        if (AddressType.VIDEO.toString().equals(addressType)) {
            requestParams.addressType = AddressType.VIDEO;
            requestParams.connectTimeout = 60;
            requestParams.readTimeout = 60;
            requestParams.writeTimeout = 60;

        } else if (AddressType.PAY_VIDEO.toString().equals(addressType)) {
            requestParams.addressType = AddressType.PAY_VIDEO;
            requestParams.connectTimeout = 60;
            requestParams.readTimeout = 60;
            requestParams.writeTimeout = 60;

        } else if (AddressType.MATERIAL_H5.toString().equals(addressType)) {
            requestParams.addressType = AddressType.MATERIAL_H5;
            requestParams.connectTimeout = 60;
            requestParams.readTimeout = 60;
            requestParams.writeTimeout = 60;

        } else if (AddressType.SLOW.toString().equals(addressType)) {
            requestParams.addressType = AddressType.SLOW;

        } else if (AddressType.NORMAL.toString().equals(addressType)) {
            requestParams.addressType = AddressType.NORMAL;
        }

        requestParams.token = tag;

        // Builds the JSON from the map, e.g. {a=1} becomes {"a":"1"}.
        JSONObject jsonObject = new JSONObject(params);

        requestParams.put("type", type);
        requestParams.put("data", jsonObject.toString());
    }
}
