/*
 * Keeps the signed-in user's profile and login type as static state backed by a private
 * SharedPreferences file, with the profile stored as Base64 of its JCE bytes. init must run first,
 * since every read and write goes through prefs. The save methods stamp token, version and device
 * id into the profile, cache it and commit type and profile; getUserProfile lazily decodes the
 * stored string into the same cache, and isLogined, getUserUid, getUserId and the phone checks all
 * read from it. It also holds Baidu push ids and small birthday helpers for date text and
 * constellation.
 */
package com.ixvera.ailove.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserInfoRsp;
import com.duowan.bi.wup.ZB.UserProfile;
import com.duowan.taf.jce.JceInputStream;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.PrefUtil;
import com.ixtebex.lang.wup.WupMaster;
import com.ixvera.ailove.proto.wup.GetUserInfoRequest;
import com.vi.network.util.CachePolicy;
import com.ixvera.ailove.R;
import com.ixvera.ailove.account.loginudb.LoginUDBClient;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.ShareUtils;
import com.ixvera.platform.loginlite.AuthInfo;

public class UserModel {

    /**
     * The int values are what is written under loginedTypeKey; getLoginType maps them back, with
     * any unknown number becoming NONE.
     */
    public enum LoginType {
        NONE(-1),
        QQ(0),
        PHONE(1),
        ONEKEY_ALI(2),
        WX(3),
        ;

        private int type;

        LoginType(int type) {
            this.type = type;
        }

        public int value() {
            return type;
        }
    }

    /**
     * Thirteen entries, starting and ending with the same name, so getConstellation can step to
     * index month for December days past the cutoff.
     */
    public static final String[] constellationNames = {
            "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"
    };

    /**
     * Per-month cutoff day used by getConstellation: a day up to this value keeps the month's own
     * name, a later day takes the next one.
     */
    private static final int[] constellationDays = {
            20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22
    };

    private static SharedPreferences prefs;
    static String loginedUserKey = "logined_user";
    static String loginedTypeKey = "logined_type";
    static String baiduUserIdKey = "baidu_user_id";
    static String baiduChannelIdKey = "baidu_channel_id";

    /**
     * Memory-only; it is set by saveUserProfileWithType, reset by clearLoginCache and otherwise
     * filled from prefs when found NONE.
     */
    private static LoginType loginType = LoginType.NONE;
    /**
     * Cache for getUserProfile; null means the stored string has not been decoded yet or there is
     * no profile.
     */
    private static UserProfile userProfile = null;


    public static void init(Context context) {
        // Only the first call opens the file, so later calls with other contexts are ignored.
        if (prefs == null) {
            prefs = context.getSharedPreferences("zb_user", Context.MODE_PRIVATE);
        }
    }

    public static boolean saveUserProfile(UserProfile newUP) {
        // loginType starts as NONE in each process; for a signed-in user it is taken from the
        // stored type, so only a save without a login returns false.
        if (loginType == LoginType.NONE && isLogined()) {
            loginType = getLoginType();
        }
        if (loginType == LoginType.NONE) {
            LogUtil.d("UserModel", "error: sLoginType == -1");
            return false;
        }

        // A profile without base info or id, or with a uid below 1, is rejected before anything is
        // stored or cached.
        if (newUP != null && newUP.tBase != null && newUP.tId != null) {
            if (newUP.tId.lUid < 1) {
                return false;
            }

            // These fields are overwritten on the caller's object, which also becomes the cached
            // profile.
            newUP.tId.sAccessToken = LoginUDBClient.Companion.getInstance().getAuthCredit();
            newUP.tId.sVersion = CommonUtils.getVersionInfo();
            newUP.tId.vGuid = CommonUtils.getEncodedHdid();
            UserModel.userProfile = newUP;

            // Two separate commits: the returned result reflects only the profile write, so a
            // failed type write is not reported.
            prefs.edit().putInt(loginedTypeKey, loginType.value()).commit();
            return prefs.edit().putString(loginedUserKey, Base64.encodeToString(newUP.toByteArray(), Base64.DEFAULT)).commit();

        } else {
            return false;
        }
    }

    /**
     * 保存用户信息并设置登录类型
     */

    public static boolean saveUserProfileWithType(UserProfile newUP, LoginType lt) {

        if (newUP != null && newUP.tBase != null && newUP.tId != null) {
            if (newUP.tId.lUid < 1) {
                return false;
            }

            newUP.tId.sAccessToken = LoginUDBClient.Companion.getInstance().getAuthCredit();
            newUP.tId.sVersion = CommonUtils.getVersionInfo();
            newUP.tId.vGuid = CommonUtils.getEncodedHdid();
            UserModel.userProfile = newUP;
            // Unlike saveUserProfile this takes the type from the argument, so it works for a
            // first login where no type is stored yet.
            loginType = lt;

            prefs.edit().putInt(loginedTypeKey, loginType.value()).commit();
            return prefs.edit().putString(loginedUserKey, Base64.encodeToString(newUP.toByteArray(), Base64.DEFAULT)).commit();

        } else {
            return false;
        }
    }

    public static boolean clearLoginCache() {
        userProfile = null;
        loginType = LoginType.NONE;
        // Putting null removes the profile key; the stored login type is kept, so getLoginType
        // still returns the last saved type.
        return prefs.edit().putString(loginedUserKey, null).commit();
    }

    public static long getUserUid() {
        if (getUserProfile() != null && getUserProfile().tId != null) {
            return getUserProfile().tId.lUid;
        } else {
            return -1;
        }
    }


    public static boolean isLogined() {

        UserProfile userProfile = getUserProfile();
        if (userProfile == null || userProfile.tBase == null || userProfile.tId == null) {
            return false;
        }

        if (userProfile.tId.lUid <= 0) {
            return false;
        }

        // A profile with a positive uid still counts as signed out when its access token is empty.
        return !TextUtils.isEmpty(userProfile.tId.sAccessToken);
    }

    public static String getAuthorization() {
        // The token comes from AuthInfo, not from the profile; with no token the result is null
        // rather than an empty header.
        String token = AuthInfo.getCurrentAuthCredit();
        if (!TextUtils.isEmpty(token)) {
            return String.format("Bearer %s", token);
        }
        return null;
    }

    /**
     * 获取已保存的登录类型
     */
    public static LoginType getLoginType() {
        int type = prefs.getInt(loginedTypeKey, LoginType.NONE.value());
        if (type == LoginType.QQ.value()) {
            return LoginType.QQ;
        } else if (type == LoginType.WX.value()) {
            return LoginType.WX;
        } else if (type == LoginType.PHONE.value()) {
            return LoginType.PHONE;
        } else if (type == LoginType.ONEKEY_ALI.value()) {
            return LoginType.ONEKEY_ALI;
        } else {
            return LoginType.NONE;
        }
    }

    public static UserProfile getUserProfile() {

        if (userProfile != null) {
            return userProfile;
        }

        // A missing or empty string means there is no saved profile, and null is returned.
        String strUserProfile = prefs.getString(loginedUserKey, "");
        if (!TextUtils.isEmpty(strUserProfile)) {
            try {
                byte[] arr = Base64.decode(strUserProfile, Base64.DEFAULT);
                if (arr != null && arr.length > 0) {
                    UserProfile up = new UserProfile();
                    JceInputStream jcis = new JceInputStream(arr);
                    up.readFrom(jcis);
                    userProfile = up;
                    return userProfile;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A corrupt string is not removed, so each later call tries to decode it again and
                // returns null.
                userProfile = null;
            }
        }

        return null;
    }

    /**
     * 获取UserId
     *
     * @return 用户登录后是已保存的UserId；用户未登录的情况下，返回新建的UserId
     */
    public static UserId getUserId() {
        //如果用户已经登录，直接返回userId
        if (isLogined() && getUserProfile() != null && getUserProfile().tId != null) {
            return getUserProfile().tId;
        } else {
            //如果用户未登录，新建一个UserId
            UserId tId = new UserId();
            // Built fresh on each call; lUid is the cached profile's uid when one exists, even
            // without a token, otherwise -1.
            tId.sAccessToken = LoginUDBClient.Companion.getInstance().getAuthCredit();
            tId.lUid = getUserUid();
            tId.vGuid = CommonUtils.getEncodedHdid();
            tId.sVersion = CommonUtils.getVersionInfo();

            return tId;
        }
    }

    public static String getBaiduChannelId() {
        return prefs.getString(baiduChannelIdKey, "");
    }

    public static String getBaiduUserId() {
        return prefs.getString(baiduUserIdKey, "");
    }

    public static String formatDate(int iBirthday) {
        // Expects yyyyMMdd as an int: 19900507 gives day 7, month 500 / 100 = 5, year (19900507 -
        // 500 - 7) / 10000 = 1990, so "1990-05-07".
        int iDay = iBirthday % 100;
        int iMonth = (iBirthday - iDay) % 10000 / 100;
        int iYear = (iBirthday - iMonth * 100 - iDay) / 10000;

        return new StringBuilder()
                .append(String.valueOf(iYear))
                .append("-")
                .append(iMonth >= 10 ? String.valueOf(iMonth) : "0" + String.valueOf(iMonth))
                .append("-")
                .append(iDay >= 10 ? String.valueOf(iDay) : "0" + String.valueOf(iDay))
                .toString();
    }

    public static String getConstellation(int month, int day) {
        String constellation;
        // month must be 1 to 12; e.g. month 1, day 25 exceeds the cutoff 20 at index 0, so the
        // name at index 1 is returned.
        if (day <= constellationDays[month - 1]) {
            constellation = constellationNames[month - 1];
        } else {
            constellation = constellationNames[month];
        }
        return constellation;
    }

    public static boolean setBaiduChannelId(String channelId) {
        if (channelId != null) {
            return prefs.edit().putString(baiduChannelIdKey, channelId).commit();
        } else {
            return false;
        }
    }

    public static boolean setBaiduUserId(String userId) {
        if (userId != null) {
            return prefs.edit().putString(baiduUserIdKey, userId).commit();
        } else {
            return false;
        }
    }

    public static boolean needPhoneVerify() {
        // Returns true when the signed-in profile has a phone number, or when the verify-phone
        // preference is false; otherwise false, and the preference defaults to true.
        if (UserModel.isLogined()) {
            // 已经绑定了手机号的不需要验证
            UserProfile userProfile = UserModel.getUserProfile();
            if (userProfile != null) {
                UserBase userBase = userProfile.tBase;
                if (userBase != null && !TextUtils.isEmpty(userBase.sPhone)) {
                    return true;
                }
            }

            if (!isPhoneVerifyRequired()) {
                return true;
            }

        } else {
            if (!isPhoneVerifyRequired()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 该用户是否是特殊用户类型，如手机验证用户
     *
     * @return 是否是特殊用户
     */
    public static boolean isSpecialUser() {
        if (isLogined()) {
            UserProfile userProfile = UserModel.getUserProfile();
            if (userProfile != null) {
                UserBase userBase = userProfile.tBase;
                if (userBase != null) {
                    // User type 1 is the value markUserAsVerified sets.
                    return userBase.iUserType == 1;
                }

            }

        }

        return false;
    }

    public static boolean isPhoneVerifyRequired() {
        return PrefUtil.getBoolean(R.string.pre_key_need_verify_phone, true);
    }

    public static void markUserAsVerified() {
        if (UserModel.isLogined()) {
            UserProfile userProfile = UserModel.getUserProfile();

            if (userProfile != null) {
                UserBase userBase = userProfile.tBase;
                if (userBase != null) {
                    // Only the cached profile changes; nothing is written to prefs until a later
                    // save stores this object.
                    userBase.iUserType = 1;
                }
            }
        }
    }

    public static void logoutAll(Context context) {
        // This checks the in-memory type, or the stored type when it was not set in this process.
        if ((loginType == LoginType.NONE ? getLoginType() : loginType) == LoginType.QQ) {
            // Only QQ logins are logged out of the Tencent SDK before the local cache is cleared.
            ShareUtils.getTencent(context).logout(context);
        }

        clearLoginCache();
    }

    /**
     * Fetches the signed-in user's profile again (e.g. after a membership was opened) and keeps it.
     */
    public static void refreshUserInfo() {
        if (!isLogined()) {
            return;
        }
        // Sets the type from prefs before the async request, so the callback's saveUserProfile has
        // a type to store.
        if (loginType == LoginType.NONE) {
            loginType = getLoginType();
        }
        WupMaster.newRequest(new GetUserInfoRequest(getUserUid())).execute(CachePolicy.ONLY_NET, response -> {
            UserInfoRsp rsp = (UserInfoRsp) response.getResult(GetUserInfoRequest.class);
            // Any non-negative result code with a profile counts as success; the save re-stamps
            // the current token, version and device id.
            if (response.getResultCode(GetUserInfoRequest.class) >= 0 && rsp != null && rsp.tProfile != null) {
                saveUserProfile(rsp.tProfile);
            }
        });
    }
}
