/*
 * Singleton Retrofit repository for EffectApi that fills in the shared query values: channel by
 * environment, app version, a fixed os value, device model and the texture-support string. Only
 * fetchMagicData goes through CachedRemoteFetch. Filter and game calls hit the network directly,
 * and stickers are cut down to one item. getEnvHost picks the base host from a preference flag,
 * and getType tells the base class which API interface to build.
 */
package com.vi.minivideo.main.camera.edit.repo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.abtest.AbTestConfigManager;

import com.alrabex.toolbox.gles.utils.GlUtils;
import com.vi.baseapi.uriprovider.Env;
import com.vi.basesdk.LazySingleton;
import com.vi.basesdk.http.AltClientRepository;
import com.vi.basesdk.http.EnvHost;
import com.vi.basesdk.http.EnvUtils;
import com.vi.basesdk.http.HttpParamHelper;
import com.vi.minivideo.main.camera.edit.model.EffectDataResult;
import com.vi.minivideo.main.camera.edit.sticker.data.StickerDataResult;
import com.vi.minivideo.main.camera.record.game.data.GameData;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import io.reactivex.Observable;

import com.vi.minivideo.main.camera.edit.sticker.data.StickerDataResult.StickerItem;

public class EffectRepository extends AltClientRepository<EffectApi> {

    private static LazySingleton<EffectRepository> instanceFactory = new LazySingleton<EffectRepository>() {
        @Override
        protected EffectRepository create() {
            return new EffectRepository();
        }
    };

    private EffectRepository() {

    }

    public static EffectRepository getInstance() {
        return instanceFactory.get();
    }

    /**
     * Returns the cached string when set. Otherwise it uses a debug-only preference override or
     * builds the list from GL flags and stores it, so the GL query runs at most once per instance.
     */
    private String getTextureSupport() {

        if (!TextUtils.isEmpty(textureSupport)) {
            return textureSupport;
        }
        String texture = CommonPref.instance().getString("debug_support_texture");
        if (BasicConfig.getInstance().isDebuggable() && !TextUtils.isEmpty(texture)) {
            textureSupport = texture;
            return texture;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("normal");
        builder.append(",").append("rgba4444");
        int flag = 0;
        Context appContext = BasicConfig.getInstance().getAppContext();
        if (appContext != null) {
            flag = GlUtils.getSupportedTextureFlags(appContext);
        }
        // bit 2: ETC1 supported, bit 4: ETC2 supported
        if((flag & 2) > 0){
            builder.append(",").append("etc1");
        }
        if((flag & 4) > 0){
            builder.append(",").append("etc2");
        }
        texture = builder.toString();
        textureSupport = texture;
        return texture;
    }

    /**
     * Empty means not yet computed; filled on the first getTextureSupport call.
     */
    private String textureSupport = "";

    private String getChannel() {
        if (env == Env.Product) {
            return "e89e271cd3";
        } else {
            return "4cf80c3f52";
        }
    }

    private String getOsInfo() {
        // Passed as the "version" query parameter of every request.
        return HttpParamHelper.getAppVersion();
    }

    private String getDeviceModel() {
        return Build.MODEL;
    }

    public Observable<EffectDataResult> fetchFilterData() {
        return api.getFilterData(getChannel(), getOsInfo(), 2, getDeviceModel(), AbTestConfigManager.INSTANCE.getFilterCategoryId(), getTextureSupport());
    }

    public Observable<GameData> fetchGameListData() {
        return api.getGameListData(getOsInfo(), 2, getDeviceModel(), AbTestConfigManager.INSTANCE.getExpressionCategoryId(), getTextureSupport());
    }

    public Observable<EffectDataResult> fetchMagicData(String api, int categoryId) {
        // The cache key is "magic_data_" plus the MD5 of the URL and the categoryId, so calls with
        // the same URL but different categoryId use separate entries.
        return new CachedRemoteFetch<EffectDataResult>(String.format("magic_data_%s_%d", MD5Utils.getMD5String(api), categoryId), EffectDataResult.class) {
            @Override
            protected Observable<EffectDataResult> createRequest() {
                MLog.info("EffectDataRepository", "loadFromRemote");
                // The api parameter hides the inherited api field, so the Retrofit service is
                // reached through EffectRepository.this.
                return EffectRepository.this.api.getMagicData(api, getChannel(), getOsInfo(), 2, getDeviceModel(), categoryId, getTextureSupport());
            }
        }.getObservable();
    }

    public Observable<StickerDataResult> fetchStickerData() {
        return api.getStickerData("http://api.example/decal/common", getChannel(), getOsInfo(), 2, getDeviceModel(), 0, getTextureSupport())
                .map(EffectRepository::keepStickerOnly);
    }

    // keeps only the first item of the "Sticker" category
    private static StickerDataResult keepStickerOnly(StickerDataResult resultModel) throws Exception {
        StickerItem downloaded = null;
        for (StickerItem item : resultModel.items) {
            if (item.category.equals("Sticker")) {
                downloaded = item;
                break;
            }
        }
        // Clears and refills the received list in place, so the same result object is returned
        // with at most one item.
        resultModel.items.clear();
        if (downloaded != null) {
            resultModel.items.add(downloaded);
        }
        return resultModel;
    }

    private boolean isGovoServerEnabled() {
        // Defaults to true when the preference has never been written.
        return CommonPref.instance().getBoolean("use_govo_server", true);
    }
    
    @Override
    protected EnvHost getEnvHost() {
        return new EnvHost() {
            @Override
            public String devHost() {
                return isGovoServerEnabled() ? "http://api-test.example/" : "http://api-alt-test.example/";
            }

            @Override
            public String productHost() {
                return isGovoServerEnabled() ? "http://api.example/" : "http://api-alt.example/";
            }

            @Override
            public String preHost() {
                // Pre-release uses the same host as production.
                return productHost();
            }

            @Override
            public String host() {
                return EnvUtils.selectHost(this);
            }

            @Override
            public String quicHost() {
                return EnvUtils.toQuicHost(this);
            }
        };
    }

    @Override
    protected Class<EffectApi> getType() {
        return EffectApi.class;
    }


}
