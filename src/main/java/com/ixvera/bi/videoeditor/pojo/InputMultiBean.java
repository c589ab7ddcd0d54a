/*
 * Serializable settings for one item of a multi-path input, with many fields mirroring InputBean.
 * The first constructor copies them from an InputBean, and the other two take them as arguments.
 * The lock, ad and face checks follow the same rules as InputBean's. AITask pairs a server input
 * config with an output config and copies both through their copy methods.
 */
package com.ixvera.bi.videoeditor.pojo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dralavo.commonutil.util.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InputMultiBean implements Serializable {

    /**
     * These initializers give defaults only when a constructor runs. With no no-argument
     * constructor, Gson allocates instances without running them, so keys absent from JSON leave
     * null, 0 or false.
     */
    @SerializedName(value = "path")
    public String path = "";
    @SerializedName(value = "width")
    public int width = 0;
    @SerializedName(value = "height")
    public int height = 0;
    @SerializedName(value = "mask")
    public String mask = "";
    @SerializedName(value = "maskBg")
    public String maskBg;
    @SerializedName(value = "autoScaleFit")
    public boolean autoScaleFit = false;
    @SerializedName(value = "autoScaleType")
    public String autoScaleType = "fillBlur";
    @SerializedName(value = "maxLength")
    public int maxLength = 0;
    @SerializedName(value = "aspectRatioType")
    public int aspectRatioType = 3;
    @SerializedName(value = "need_face")
    public boolean needFace = false;
    @SerializedName(value = "need_segment_mask")
    public boolean needSegmentMask = false; // 是否需要抠图mask
    @SerializedName(value = "cartoon")
    public String cartoon = null;
    @SerializedName(value = "comic")
    public String comic = null;
    @SerializedName(value = "multi_venus_segment")
    public List<InputVenusBean> multiVenusSegment;
    @SerializedName(value = "show_ad")
    public int showAd = 0;
    @SerializedName(value = "ai_tasks")
    public List<AITask> aiTasks = new ArrayList<>();
    @SerializedName(value = "num_of_lock")
    public int numOfLock = 0;

    public boolean haveNumLock() {
        return numOfLock == 1;
    }

    public boolean needShowAd() {
        return showAd == 1;
    }

    public String selectDataJson = null;   //选中的临时数据保存
    public boolean needFaceDetection = false;

    /**
     * Copies values, not deep state. aiTasks becomes the same list object as inputBean.aiTasks,
     * while maskBg and multiVenusSegment are not copied and stay null. needFaceDetection comes
     * from isNeedFaceDetection(), not from needFaceDetect().
     */
    public InputMultiBean(InputBean inputBean) {
        this.path = inputBean.path;
        this.width = inputBean.width;
        this.height = inputBean.height;
        this.autoScaleFit = inputBean.autoScaleFit;
        this.autoScaleType = inputBean.autoScaleType;
        this.needFace = inputBean.needFace;
        this.mask = inputBean.mask;
        this.maxLength = inputBean.maxLength;
        this.aspectRatioType = inputBean.aspectRatioType;
        this.needSegmentMask = inputBean.needSegmentMask;
        this.comic = inputBean.comic;
        this.cartoon = inputBean.cartoon;
        this.showAd = inputBean.showAd;
        this.aiTasks = inputBean.aiTasks;
        this.numOfLock = inputBean.numOfLock;
        this.needFaceDetection = inputBean.isNeedFaceDetection();
        this.selectDataJson = inputBean.selectDataJson;
    }

    /**
     * A null autoScaleType keeps "fillBlur", while mask and the other arguments are stored as
     * given, null included. multiVenusSegment stays null.
     */
    public InputMultiBean(String path, int width, int height, boolean autoScaleFit, String autoScaleType, boolean needFace,
                          String mask, int maxLength, int aspectRatioType, String selectDataJson) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.autoScaleFit = autoScaleFit;
        if (autoScaleType != null) {
            this.autoScaleType = autoScaleType;
        }
        this.needFace = needFace;
        this.mask = mask;
        this.maxLength = maxLength;
        this.aspectRatioType = aspectRatioType;
        this.selectDataJson = selectDataJson;
    }

    /**
     * Same as the previous constructor, but it also stores the given multiVenusSegment list by
     * reference.
     */
    public InputMultiBean(String path, int width, int height, boolean autoScaleFit, String autoScaleType, boolean needFace,
                          String mask, int maxLength, int aspectRatioType, List<InputVenusBean> multiVenusSegment, String selectDataJson) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.autoScaleFit = autoScaleFit;
        if (autoScaleType != null) {
            this.autoScaleType = autoScaleType;
        }
        this.needFace = needFace;
        this.mask = mask;
        this.maxLength = maxLength;
        this.aspectRatioType = aspectRatioType;
        this.multiVenusSegment = multiVenusSegment;
        this.selectDataJson = selectDataJson;
    }

    public boolean isNeedFaceDetection() {
        return needFaceDetection;
    }

    public boolean needFaceDetect() {
        return needFace || !TextUtils.isEmpty(cartoon);
    }

    /**
     * Non-static inner class, so each AITask refers to an enclosing InputMultiBean, and copy
     * reuses that same enclosing instance.
     */
    public class AITask implements Serializable, Cloneable {
        @SerializedName(value = "server_input_cfg")
        public InputBean.ServerInputCfg serverInputCfg;
        @SerializedName(value = "server_output_cfg")
        public InputBean.ServerOutputCfg serverOutputCfg;

        /**
         * Copies both configs through their copy methods, which gives the new AITask its own param
         * lists. A null serverInputCfg or serverOutputCfg throws NullPointerException.
         */
        public AITask copy() {
            AITask itemCopy = new AITask();
            itemCopy.serverInputCfg = this.serverInputCfg.copy();
            itemCopy.serverOutputCfg = this.serverOutputCfg.copy();
            return itemCopy;
        }
    }

    private String pathExtension = null;

    /**
     * Same rule as InputBean.pathExtension: "clip.v2.mov" gives ".mov", and a path without a dot
     * gives null and is checked again on each call.
     */
    public String pathExtension() {
        if (pathExtension == null && !TextUtil.isEmpty(path)) {
            String[] arr = path.split("\\.");
            if (arr.length > 1) {
                pathExtension = "." + arr[arr.length - 1];
            }
        }
        return pathExtension;
    }
}
