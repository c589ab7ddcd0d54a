/*
 * Fills a ThirdInfo from either a JSON response or a ProtoThirdData message; a null source or
 * target returns at once and changes nothing. The JSON path needs uid, newUser, loginToken,
 * channel, serverTime and thirdUser, and treats busiParam and ext as optional.
 */
package com.ixvera.platform.loginlite.utils;

import com.ixvera.platform.loginlite.ThirdInfo;
import com.ixvera.platform.loginlite.proto.ProtoThirdData;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdInfoUtils {

	private static final int ERROR = -1;
	
	/**
	 * The get calls throw JSONException for a missing or wrongly typed key; fields assigned before
	 * that key stay set, so a failed call can leave thirdInfo partly filled.
	 */
	public static void unPack(JSONObject jsonObject, ThirdInfo thirdInfo) throws JSONException {
		if (jsonObject == null || thirdInfo == null) {
			return;
		}
		
        String uidStr = jsonObject.getString("uid");                        // uid				
        // A uid string that is not a valid long, such as "abc", becomes -1 instead of throwing.
        thirdInfo.mUid = CodeUtils.parseLongCode(uidStr, ERROR);
        
        
        thirdInfo.mIsNewUser = jsonObject.getBoolean("newUser");			// isNewUser
        
        // login token
        thirdInfo.mCredit = jsonObject.getString("loginToken");           	// credit

        thirdInfo.mChannel = jsonObject.getString("channel");                  	// channel
        
        thirdInfo.mTS = jsonObject.getInt("serverTime");                  // server timestamp
        thirdInfo.mThirdInfo = jsonObject.getString("thirdUser");         // third Info
        // optString returns "" for an absent key, so these two lines never throw.
        thirdInfo.mBizParam = jsonObject.optString("busiParam");
        thirdInfo.mExt = jsonObject.optString("ext");
	}
	
	
	public static void unPack(ProtoThirdData protoInfo, ThirdInfo thirdInfo) {
		if (protoInfo == null || thirdInfo == null) {
			return;
		}
		
        // Without a user record, the uid, profile and VIP fields keep their earlier values, while
        // the token and the fields below are still overwritten.
        if (protoInfo.getUser() != null) {
	        thirdInfo.mUid = protoInfo.getUser().uid;               // uid
	        thirdInfo.mIsNewUser = protoInfo.getUser().isNewUser;   // new user
	        thirdInfo.mAvatar = protoInfo.getUser().avatar;
	        thirdInfo.mPhone = protoInfo.getUser().phone;
	        thirdInfo.mNickname = protoInfo.getUser().nickname;
	        thirdInfo.mLoginTypes = protoInfo.getUser().loginTypes;
	        thirdInfo.vipType = protoInfo.getUser().vipType;
	        thirdInfo.vipStartTime = protoInfo.getUser().vipStartTime;
	        thirdInfo.vipEndTime = protoInfo.getUser().vipEndTime;

        }
        
        thirdInfo.mCredit = protoInfo.getToken();                     	// account token
        thirdInfo.mChannel = protoInfo.getChannel();                       // channel
        thirdInfo.mForceBindPhone = protoInfo.isForceBindPhone();
        thirdInfo.mThirdInfo = protoInfo.getThirdUser();         		// third Info
        thirdInfo.mBizParam = protoInfo.getBusiParam();
        thirdInfo.mExt = protoInfo.getExt();
	}

}
