/*
 * Builds a POST request asking the server for ad information for one named place. The two static
 * helpers each create a request for a fixed place and send it network-only under a tag taken from
 * this class's hash code, while configure supplies the method, path and place parameter.
 */
package com.ixvera.ailove.proto;

import com.vi.network.util.CachePolicy;
import com.ixvera.ailove.entity.AdInfoByPlaceRsp;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.net.RequestMethod;
import com.ixvera.ailove.net.RequestParams;

/**
 * 获取广告信息
 */

public class AdByPlaceReq extends ProtoRequest2<AdInfoByPlaceRsp> {

    /**
     * Place name sent as the place parameter; set once by the constructor and read by configure.
     */
    private String place;

    public static String MATERIAL_EDIT_PLACE = "MATERIALEDITRESULT";
    public static String SPLASH_PLACE = "SPLASH";

    public AdByPlaceReq(String place) {
        this.place = place;
    }

    public static void fetchMaterialEditAd(ProtoCallback2 callback) {
        AdByPlaceReq req = new AdByPlaceReq(MATERIAL_EDIT_PLACE);

        // Both helpers use the same tag value, AdByPlaceReq.class.hashCode(), whichever place they
        // ask for.
        RequestFactory.createTagged(AdByPlaceReq.class.hashCode(), req)
                .requestWithPolicy(CachePolicy.ONLY_NET, callback);
    }

    public static void fetchSplashAd(ProtoCallback2 callback) {
        AdByPlaceReq req = new AdByPlaceReq(SPLASH_PLACE);

        RequestFactory.createTagged(AdByPlaceReq.class.hashCode(), req)
                .requestWithPolicy(CachePolicy.ONLY_NET, callback);
    }

    @Override
    public void configure(RequestParams params) {
        params.method = RequestMethod.POST;
        params.api = "interface/public/bi/bi/getAdInfoByPlace";
        params.put("place", place);
    }
}
