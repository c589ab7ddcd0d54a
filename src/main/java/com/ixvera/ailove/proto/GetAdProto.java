/*
 * Requests an ad from the normal API pool by POST, describing the app, the device, the network and
 * the wanted slot. The constructor turns adType into a slot size and banner or native flags, and
 * configure sends these together with device data read at that moment.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.ValbeVikRsp;
import com.ixvera.ailove.net.Address.AddressType;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestMethod;
import com.ixvera.ailove.net.RequestParams;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.NetTypeUtils;
import com.ixvera.ailove.utils.RomUtils;
import com.ixvera.ailove.utils.ScreenUtils;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.TelephonyUtils;

public class GetAdProto extends ProtoRequest2<ValbeVikRsp> {

    private int adType;

    /**
     * These are the defaults when adType matches no case; nativeFlag and banner stay 0 unless a
     * case sets them.
     */
    private int width = 360, height = 400;
    private int nativeFlag;
    private int banner;

    public GetAdProto(int adType) {
        this.adType = adType;
        // Worked cases: 0 gives a 360x200 banner, 2 gives a 720x1280 banner, and 3 gives a 360x400
        // native slot. 1 or any other value keeps 360x400 with both flags at 0.
        switch (adType) {
            case 0:
                width = 360;
                height = 200;
                banner = 1;
                break;
            case 1:

                break;
            case 2:
                width = 720;
                height = 1280;
                banner = 1;
                break;
            case 3:
                width = 360;
                height = 400;
                nativeFlag = 1;
                break;
        }
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "commom/apiBiuAd.php";
        // Pins this request to the normal pool.
        params.addressType = AddressType.NORMAL;
        params.method = RequestMethod.POST;
        params.put("funcName", "getAd");

        //参考 build.gradle的applicationId
        params.put("app_bundle", AppContextUtils.getPackageName());
        //参考app->strings.xml的app_name
        params.put("app_name", AppContextUtils.getAppName());
        //参考 build.gradle的versionName
        params.put("version", AppContextUtils.getVersionName());

        params.put("ua", CommonUtils.getUserAgent());
        params.put("make", RomUtils.getBrand());
        params.put("model", RomUtils.getModel());
        params.put("os", "android");
        params.put("osv", RomUtils.getOsVersion());
        // The screen size goes in w and h; the slot size from the constructor goes separately in
        // width and height.
        params.put("w", ScreenUtils.getScreenWidth());
        params.put("h", ScreenUtils.getScreenHeight());
        params.put("carrier", RomUtils.getSimOperatorName());
        params.put("mccmnc", RomUtils.getSimOperator());

        params.put("connectiontype", NetTypeUtils.getConnectionType(AppContextUtils.getApplication()));
        params.put("deviceid", "");
        params.put("imei", DeviceUtils.getIMEI(AppContextUtils.getApplication()));
        params.put("androidid", DeviceUtils.getUUID(AppContextUtils.getApplication()));
        params.put("mac", TelephonyUtils.getMac(AppContextUtils.getApplication()));
        // instl carries the raw adType, for example 2 for the 720x1280 banner case.
        params.put("instl", adType);
        params.put("width", width);
        params.put("height", height);
        params.put("native", nativeFlag);
        params.put("banner", banner);

    }
}
