/*
 * Copies a ProtoUserData response into a YYInfo. Profile and VIP fields come from the user record
 * only when it is present, while the token, access token and registration region are always
 * overwritten; a null source or target leaves everything untouched.
 */
package com.ixvera.platform.loginlite.utils;

import com.ixvera.platform.loginlite.YYInfo;
import com.ixvera.platform.loginlite.proto.ProtoUserData;

public class UserInfoUtils {
	public static void unPack(ProtoUserData protoInfo, YYInfo thirdInfo) {
		if (protoInfo == null || thirdInfo == null) {
			return;
		}
		
        // Without a user record, the earlier uid and profile values stay in place.
        if (protoInfo.getUser() != null) {
	        thirdInfo.mUid = protoInfo.getUser().uid;               // uid
	        thirdInfo.mIsNewUser = protoInfo.getUser().isNewUser;   // new user
	        thirdInfo.mAvatar = protoInfo.getUser().avatar;
	        thirdInfo.mPhone = protoInfo.getUser().phone;
	        thirdInfo.mNickname = protoInfo.getUser().nickname;
	        thirdInfo.mLoginTypes = protoInfo.getUser().loginTypes;
	        thirdInfo.vipType = protoInfo.getUser().vipType;
	        thirdInfo.mVipStartTime = protoInfo.getUser().vipStartTime;
	        thirdInfo.mVipEndTime = protoInfo.getUser().vipEndTime;
        }
        
        thirdInfo.mCredit = protoInfo.getToken();                     	// account token
        thirdInfo.accesstoken = protoInfo.getAccesstoken();
        
        thirdInfo.regRegion = protoInfo.getRegRegion();  					//注册国家地区	
        
	}
}
