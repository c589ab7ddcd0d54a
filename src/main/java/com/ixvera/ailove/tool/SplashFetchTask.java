/*
 * Refreshes the splash on each run. Expired splash records and pictures are removed first. Then a
 * network-only splash request is sent, and a usable response is saved through
 * SplashCache.saveSplashAsync.
 */
package com.ixvera.ailove.tool;

import com.duowan.bi.wup.ZB.SplashRsp;
import com.vi.network.util.CachePolicy;
import com.ixtebex.lang.wup.ProtoCallback;
import com.vi.network.wup.ResponseCode;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupResponse;
import com.ixvera.ailove.entity.Splash;

import app.splash.SplashDao;
import wup.net.SplashWupRequest;

public class SplashFetchTask implements Runnable {

    @Override
    public void run() {
        // Expired entries are found by the current epoch seconds and removed before the current
        // splash is read.
        SplashCache.deleteOldSplashPic(SplashDao.queryExpiredSplashes((int) (System.currentTimeMillis() / 1000L)));

        final Splash currentSplash = SplashCache.getCurrentSplash();
        final String lastSplashMd5 = currentSplash == null ? "" : currentSplash.sMd5;

        final SplashWupRequest request = new SplashWupRequest();
        WupMaster.newTaggedRequest(null, request).request(CachePolicy.ONLY_NET, new ProtoCallback() {

            @Override
            public void onResponse(WupResponse response) {

                // The callback stops on no network, a negative result code, a null body or a
                // splash that cannot be built. Only a complete response reaches saveSplashAsync.
                if (ResponseCode.ERR_NET_NULL == response.getCode()) {
                    return;
                }

                if (response.getResultCode(SplashWupRequest.class) < 0) {
                    return;
                }
                SplashRsp splashRsp = response.getResult(SplashWupRequest.class);
                if (splashRsp == null) {
                    return;
                }
                Splash splash = Splash.newInstance(splashRsp);
                if (splash == null) {
                    return;
                }
                SplashCache.saveSplashAsync(splash);
            }

        });

    }

}
