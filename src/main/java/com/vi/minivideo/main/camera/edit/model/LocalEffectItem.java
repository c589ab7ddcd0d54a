package com.vi.minivideo.main.camera.edit.model;

import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;

import com.vi.minivideo.main.camera.edit.globalres.IGlobalResource;
import com.vi.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateEvent;
import com.vi.minivideo.util.CacheDirUtil;
import com.yy.mobile.util.DontProguardClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地特效项：服务器下发的 EffectItem 加上下载、解压与界面状态。
 * state: 0 未下载, 1 下载中, 3 已下载, 4 解压中, 5 可用, 6 失败
 */
@DontProguardClass
public class LocalEffectItem {
    public EffectItem info;
    private int categoryId;

    public int state;
    public int downloadPercent;
    public int tryDownloadTime;
    public String zipPath;
    public String unzipPath;
    public String effectPath;
    public String uiConfigPath;
    public boolean hasSound;
    public boolean isDebug;
    public boolean selected;
    public boolean intensitySetEnabled;
    /** Playback speed while the effect is applied. */
    public float currentSpeed = 1f;
    public final ObservableBoolean isChecked = new ObservableBoolean(false);

    // 模板 (uiconfig) 给出的值
    public int limitCount;
    public float durationMS;
    public float fadeoutDuration;
    public boolean globalEffect;
    public String exclusiveTag = "-1";
    public int signColor;
    public String signIconPath;
    /** the parsed UI template of the effect, cached by DynamicUiConfigParser */
    public transient LuaUITemplateEvent.TemplateInit mTemplateData;

    private transient List<IGlobalResource> globalResources = new ArrayList<>();

    public void setInfo(EffectItem info) {
        this.info = info;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /** The downloaded zip, or where the download puts it: the effect cache's <id>/<md5>.zip. */
    public String getZipPath() {
        if (zipPath == null && info != null) {
            return CacheDirUtil.getEffectCacheDir() + File.separator + info.id + File.separator + info.md5 + ".zip";
        }
        return zipPath;
    }

    /** The unzipped .ofeffect file, null while there is none. */
    public String ofeffectFilePath() {
        return TextUtils.isEmpty(effectPath) ? null : effectPath;
    }

    public EffectItemExtJson getEffectItemExtJson() {
        return info == null ? null : EffectItemExtJson.parseExtenJson(info.extend);
    }

    public List<IGlobalResource> getGlobalResources() {
        return globalResources;
    }

    public void addGlobalResource(IGlobalResource resource) {
        if (globalResources == null) {
            globalResources = new ArrayList<>();
        }
        globalResources.add(resource);
    }

    public void clearGlobalCmd() {
        if (globalResources != null) {
            globalResources.clear();
        }
    }

    /** 滤镜 expandJson 的内容 */
    @DontProguardClass
    public static class ExpandInfo {
        public boolean intensitySetEnabled;
    }

    @Override
    public String toString() {
        return "LocalEffectItem{info=" + info + ", categoryId=" + categoryId + ", state=" + state
                + ", effectPath='" + effectPath + "'}";
    }
}
