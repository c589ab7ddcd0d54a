package account;

import com.duowan.bi.wup.ZB.UserProfile;
import com.ixvera.ailove.model.UserModel;
import com.vi.baseapi.user.Account;

/**
 * 当前登录用户的信息, 取自 UserModel 保存的资料; 未登录时为空账号
 */
public class AccountHelper {

    public static Account getUserInfo() {
        Account account = new Account();
        UserProfile profile = UserModel.getUserProfile();
        if (profile != null && profile.tBase != null) {
            account.name = profile.tBase.sNickname;
            account.icon = profile.tBase.sIcon;
        }
        account.userId = getUid();
        return account;
    }

    public static long getUid() {
        return UserModel.getUserUid();
    }
}
