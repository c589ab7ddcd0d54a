/*
 * Turns login results into the UserProfile wire object, or builds a fixed placeholder profile.
 * Each function fills a fresh UserId with identity, credential, device id and app version. It
 * fills a UserBase with phone, nickname, icon and login type, then pairs both with an empty
 * UserSet. The two login mappers copy exactly the same fields, so a change to one usually belongs
 * in the other. The default profile uses fixed values plus the stored credential from
 * LoginUDBClient. The return type is nullable, yet every shown path returns a profile.
 */
package app.login

import com.duowan.bi.wup.ZB.UserProfile
import com.ixvera.ailove.account.loginudb.LoginUDBClient
import com.ixvera.ailove.utils.CommonUtils
import com.ixvera.platform.loginlite.ThirdInfo
import com.ixvera.platform.loginlite.YYInfo

object UserProfileFactory {

    fun fromThirdInfo(thirdInfo: ThirdInfo): UserProfile? {
        val userId = com.duowan.bi.wup.ZB.UserId()
        val userBase = com.duowan.bi.wup.ZB.UserBase()
        val userSet = com.duowan.bi.wup.ZB.UserSet()
        userId.lUid = thirdInfo.mUid
        // The single login credit fills both the access token and the credit fields.
        userId.sAccessToken = thirdInfo.mCredit
        userId.sCredit = thirdInfo.mCredit
        userId.vGuid = CommonUtils.getEncodedHdid()
        userId.sVersion = CommonUtils.getVersionInfo()
        userBase.sPhone = thirdInfo.mPhone
        userBase.sNickname = thirdInfo.mNickname
        userBase.sIcon = thirdInfo.mAvatar
        userBase.iType = thirdInfo.mLoginTypes
        // Only vipType 1 marks a paying user: 1 gives iUserType 1, while 0, 2 or any other value
        // gives 0.
        if (thirdInfo.vipType == 1) {
            userBase.iUserType = 1
        } else {
            userBase.iUserType = 0
        }
        return UserProfile(userId, userBase, userSet)
    }

    /**
     * Same field mapping as fromThirdInfo, applied to a YY login result.
     */
    fun fromYYInfo(yyInfo: YYInfo): UserProfile? {
        val userId = com.duowan.bi.wup.ZB.UserId()
        val userBase = com.duowan.bi.wup.ZB.UserBase()
        val userSet = com.duowan.bi.wup.ZB.UserSet()
        userId.lUid = yyInfo.mUid
        userId.sAccessToken = yyInfo.mCredit
        userId.sCredit = yyInfo.mCredit
        userId.vGuid = CommonUtils.getEncodedHdid()
        userId.sVersion = CommonUtils.getVersionInfo()
        userBase.sPhone = yyInfo.mPhone
        userBase.sNickname = yyInfo.mNickname
        userBase.sIcon = yyInfo.mAvatar
        userBase.iType = yyInfo.mLoginTypes
        if (yyInfo.vipType == 1) {
            userBase.iUserType = 1
        } else {
            userBase.iUserType = 0
        }
        return UserProfile(userId, userBase, userSet)
    }

    /**
     * Unlike the mappers, this leaves iType and iUserType unset.
     */
    fun createDefaultProfile(): UserProfile? {
        var userId = com.duowan.bi.wup.ZB.UserId()
        var userBase = com.duowan.bi.wup.ZB.UserBase()
        var userSet = com.duowan.bi.wup.ZB.UserSet()
        // The uid is fixed at 217 whatever account is logged in.
        userId.lUid = 217L
        userId.sVersion = CommonUtils.getVersionInfo()
        userId.vGuid = CommonUtils.getEncodedHdid()
        // getAuthCredit is called twice, once for each credential field.
        userId.sCredit = LoginUDBClient.getInstance().getAuthCredit()
        userId.sAccessToken = LoginUDBClient.getInstance().getAuthCredit()

        userBase.sPhone = "130000"
        userBase.sNickname = "TestUser"
        userBase.sIcon = "mAvatar"
        val userProfile = UserProfile(userId, userBase, userSet)
        System.err.println("====userProfile==" + userId.lUid)

        return userProfile
    }
}
