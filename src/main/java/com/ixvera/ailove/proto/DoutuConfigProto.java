/*
 * Fetches the doutu config as a QGroupKeyRsp. fetch builds the request, tags it and sends it
 * network-only to the given callback.
 */
package com.ixvera.ailove.proto;

import com.vi.network.util.CachePolicy;
import com.ixvera.ailove.entity.QGroupKeyRsp;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.net.RequestParams;

public class DoutuConfigProto extends ProtoRequest2<QGroupKeyRsp>  {
    @Override
    public void configure(RequestParams params) {
        params.api = "doutu/apiConfig.php";

    }

    public static void fetch(ProtoCallback2 callback) {

        DoutuConfigProto request = new DoutuConfigProto();
        // Every fetch uses the class hash as its tag, so all of them carry the same tag.
        int hcode = DoutuConfigProto.class.hashCode();

        RequestFactory.createTagged(hcode, request)
                .sendWithPolicy(CachePolicy.ONLY_NET, callback);
    }
}
