/*
 * Builds a JSON log record for one operation. Every constructor chains down to the six-argument
 * one. When a caller gives no code, -201 is filled in. When no uid is given, the current user's
 * uid is taken from UserModel at construction time. toJson then stamps the OS release,
 * manufacturer_model and network type at call time, turns newlines in function, bi_name and desc
 * into spaces, and serializes the instance with Gson. The string constants are ready-made function
 * labels for callers. city is never assigned in this class, and Gson leaves null fields out of its
 * output by default.
 */
package com.ixvera.ailove.log;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.utils.NetTypeUtils;

public class LogInfo {
    private static final int DEFAULT_ERR_CODE = -201;

    public static final String PAY_REQUEST = "\u8d2d\u4e70\u7d20\u6750\u8bf7\u6c42";
    public static final String PAY_RESULT = "\u8d2d\u4e70\u7d20\u6750\u7ed3\u679c";

    public static final String MATERIAL_EDIT_VIDEO = "\u89c6\u9891\u7d20\u6750\u751f\u6210";
    public static final String MATERIAL_EDIT_CUSTOM = "\u81ea\u5b9a\u4e49\u7d20\u6750\u751f\u6210";
    public static final String MATERIAL_EDIT_DUBBING = "\u914d\u97f3\u7d20\u6750\u751f\u6210";
    public static final String MATERIAL_EDIT_PIC = "\u56fe\u7247\u7d20\u6750\u751f\u6210";
    public static final String MATERIAL_EDIT_VIDEO_SAVE = "\u89c6\u9891\u7d20\u6750\u4fdd\u5b58";
    public static final String MATERIAL_EDIT_CUSTOM_SAVE = "\u81ea\u5b9a\u4e49\u7d20\u6750\u4fdd\u5b58";
    public static final String MATERIAL_EDIT_DUBBING_SAVE = "\u914d\u97f3\u7d20\u6750\u4fdd\u5b58";
    public static final String MATERIAL_EDIT_PIC_SAVE = "\u56fe\u7247\u7d20\u6750\u4fdd\u5b58";
    public static final String MATERIAL_RESULT_PIC_PREVIEW = "\u56fe\u7247\u7d20\u6750\u7ed3\u679c\u9884\u89c8";
    public static final String MATERIAL_FORM_PIC_UPLOAD = "\u8868\u5355\u56fe\u7247\u4e0a\u4f20";
    public static final String MATERIAL_EDIT_LOCAL_FACEBLEND_PIC = "\u672c\u5730\u5316\u4eba\u8138\u878d\u5408";
    public static final String MATERIAL_EDIT_LOCAL_VIDEO = "\u672c\u5730\u5316\u89c6\u9891\u7d20\u6750\u751f\u6210";

    public String desc;
    public String os_ver;
    public String device;
    public String city;
    public String network;
    public int code;
    public String function;
    public String bi_name;
    public long uid;
    public String serverIp;
    /**
     * The two-argument form leaves bi_name and serverIp null.
     */
    public LogInfo(String function, String desc) {
        this(function, null, desc);
    }

    /**
     * Mutates this object: device fields are overwritten and the newline replacement stays in the
     * fields. Repeated calls give the same text unless the network type has changed in between.
     */
    public String toJson() {
        os_ver = Build.VERSION.RELEASE;
        device = Build.MANUFACTURER + "_" + Build.MODEL;

        network = NetTypeUtils.getNetworkType(BiApplication.getApplicationInstance());

        if (!TextUtils.isEmpty(function)) {
            function = function.replace("\n", " ");
        }

        if (!TextUtils.isEmpty(bi_name)) {
            bi_name = bi_name.replace("\n", " ");
        }
        if (!TextUtils.isEmpty(desc)) {
            desc = desc.replace("\n", " ");
        }

        // Gson skips static fields by default, so the label constants never appear in the JSON;
        // only instance fields do.
        return new Gson().toJson(this);
    }

    public LogInfo(String function, String bi, String desc) {
        this(function, bi, DEFAULT_ERR_CODE, desc);
    }

    public LogInfo(String function, String bi, int code, String desc) {
        this(function, bi, code, desc, null);
    }

    /**
     * Overloads are picked by the third argument's type. new LogInfo(f, b, 5, d) uses the int
     * overload, so 5 becomes the code with the current uid. Passing 5L picks this one, so 5
     * becomes the uid with code -201.
     */
    public LogInfo(String function, String bi, long uid, String desc) {
        this(function, bi, uid, DEFAULT_ERR_CODE, desc);
    }

    /**
     * The uid is read once here, so a later login or logout does not change it.
     */
    public LogInfo(String function, String bi, int code, String desc, String serverIp) {
        this(function, bi, UserModel.getUserUid(), code, desc, serverIp);
    }

    public LogInfo(String function, String bi, long uid, int code, String desc) {
        this(function, bi, uid, code, desc, null);
    }

    /**
     * The only constructor that assigns fields.
     */
    public LogInfo(String function, String bi, long uid, int code, String desc, String serverIp) {
        this.function = function;
        this.bi_name = bi;
        this.uid = uid;
        this.desc = desc;
        this.code = code;
        this.serverIp = serverIp;
    }
}
