package com.vi.baseapi.service.login;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.vi.baseapi.user.Account;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public interface ILoginService {
    /**
     * Source retention with no listed values, so it only marks parameters and checks nothing at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LoginFrom {
    }
    /**
     * 用户点击此处触发的登录
     */
    int LOGIN_FROM_DEFAULT = 0x0;
    /**
     * 用户点击点赞触发的登录
     */
    int LOGIN_FROM_LIKES = 0x1;
    /**
     * 用户点击上传触发的登录
     */
    int LOGIN_FROM_PUBLISH = 0x2;
    /**
     * 用户点击个人中心触发的登录
     */
    int LOGIN_FROM_PERSONAL = 0x3;
    /**
     * 用户点击关注触发的登录
     */
    int LOGIN_FROM_FOLLOW = 0x4;


    /**
     * 用户点击评论操作触发的登录
     */
    int LOGIN_FROM_COMMENT = 0x5;


    /**
     * 用户点击模版 使用同款触发登录
     */
    int TEMPLATE_MUSIC_ALBUM = 0x6;

    /**
     * 用户点击模版 参与挑战触发登录
     */
    int TEMPLATE_MUSIC_CHALLENGE = 0x7;

    /**
     * App启动引导登录
     */
    int LOGIN_WHEN_APP_LAUNCH = 0x8;

    /**
     * 针对有推荐人的用户登录
     */
    int LOGIN_FROM_USER_RELATION_RECOMMEND = 0x9;

    /**
     * Sharing entry point. Values run 0x0 to 0xa (0 to 10) with no gaps, so a new source should
     * take 0xb.
     */
    int LOGIN_FROM_USER_SHARE = 0xa;

    /**
     * 获取用户当前在线状态
     *
     * @return true 用户已登录 false 用户未登录
     */
    boolean isLogin();

    /**
     * 获取YY.Protocol Token
     *
     * @return YY.Protocol Token
     */
    String getYYProtocolToken();

    /**
     * 获取YY.Protocol UID
     *
     * @return YY.Protocol UID
     */
    long getUid();
    /**
     * 获取web token
     *
     * @return - String, current user's web-api token.
     */
    String getWebToken();

    /**
     * 退出登录, 清除用户各种信息
     */
    void logout(Context context);

    /**
     * 更新当前登录用户的信息
     */
    void updateCurAccountInfo(String nickName, String avatarUrl);

    /**
     * App层需实现，跳转登录UI页面
     */
    void toLoginByMobile(Activity activity);

    /**
     * 获取用户信息
     *
     * @return - Account, user 's info
     */
    Account getCurrentAccount();

    /**
     * 根据不同入口弹认证窗
     *
     * @param activity     - FragmentActivity
     * @param loginFromKey - int,
     */
    void showLoginDialog(FragmentActivity activity, @LoginFrom int loginFromKey);

    /**
     * 登录失败
     */
    void doLoginFail(FragmentActivity activity, String requestId, @LoginFrom int from);
}
