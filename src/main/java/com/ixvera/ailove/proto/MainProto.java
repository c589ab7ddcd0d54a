/*
 * Requests main page data from apiMain_new.php on the NORMAL address. Each constructor sets at
 * most one of positionState and suffix, and configure sends positionState and builds the biId from
 * main plus the suffix.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.MainRsp;
import com.ixvera.ailove.net.Address.AddressType;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

public class MainProto extends ProtoRequest2<MainRsp> {


    private int positionState;
    private String suffix;

    public MainProto() {
    }


    public MainProto(int positionState) {
        this.positionState = positionState;
    }

    public MainProto(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public void configure(RequestParams requestParams) {
        requestParams.api = "apiMain_new.php";
        requestParams.addressType = AddressType.NORMAL;
        requestParams.biId = "main" + suffix;
        // Constructors that don't set positionState leave it at 0, and 0 is sent.
        requestParams.put("positionState",positionState);
    }
}
