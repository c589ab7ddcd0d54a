/*
 * Picks the web address of each agreement page by distribution channel. When isHuawei reports the
 * "huawei" channel, most getters return a page whose name ends in "Video", and otherwise the plain
 * page. Every getter calls isHuawei afresh, so each call reads the channel from the manifest
 * metadata. AppContextUtils.setApplication must have run first, or getApplication throws
 * IllegalAccessError.
 */
package com.ixvera.ailove.utils;

import static com.ixvera.ailove.utils.AppContextUtils.isHuawei;

public class AgreementUrls {
    /**
     * Both fields are public and non-final, so other code can reassign them, and
     * getPrivacyPolicyUrl returns whatever they hold at the time of the call.
     */
    public static String privacyPolicyUrl = "https://agreements.example/agreement/PrivacyPolicy.htm";
    public static String privacyPolicyVideoUrl = "https://agreements.example/agreement/PrivacyPolicyVideo.htm";

    public static String getPrivacyPolicyUrl(){
        // Unlike the other getters, this one reads the mutable fields above rather than fixed
        // literals.
        if (isHuawei()){
            return privacyPolicyVideoUrl;
        }
        return privacyPolicyUrl;
    }

    public static String getShareListUrl(){
        if (isHuawei()){
            return "https://agreements.example/agreement/ShareListVideo.htm";
        }
        return "https://agreements.example/agreement/ShareList.htm";
    }

    public static String getUserInfoListUrl(){
        if (isHuawei()){
            return "https://agreements.example/agreement/UserinfoListVideo.htm";
        }
        return "https://agreements.example/agreement/UserinfoList.htm";
    }

    public static String getLoginUrl(){
        if (isHuawei()){
            return "https://agreements.example/agreement/loginVideo.html";
        }
        return "https://agreements.example/agreement/login.html";
    }

    public static String getDeleteAccountUrl(){
        if (isHuawei()){
            return "https://agreements.example/agreement/deleteAccountVideo.htm";
        }
        return "https://agreements.example/agreement/deleteAccount.htm";
    }

    public static String getApplyDeleteAccountUrl(){
        if (isHuawei()){
            return "https://agreements.example/agreement/applyDeleteAccountVideo.htm";
        }
        return "https://agreements.example/agreement/applyDeleteAccount.htm";
    }

    public static String getPrivacyAndUserTermUrl(){
        if (isHuawei()){
            return "https://agreements.example/agreement/privacyAndUserTerm.htm";
        }
        return "https://agreements.example/agreement/privacyAndUserTerm.htm";
    }

    public static String getUserRegisterUrl(){
        if (isHuawei()){
            return "https://agreements.example/agreement/userRegisterVideo.htm";
        }
        return "https://agreements.example/agreement/userRegister.htm";
    }

    public static String getVipUrl(){
        if (isHuawei()){
            return "https://agreements.example/agreement/vip.htm";
        }
        return "https://agreements.example/agreement/vip.htm";
    }


}
