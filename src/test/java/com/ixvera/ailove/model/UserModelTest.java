package com.ixvera.ailove.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.RunApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserModelTest {

    /** init keeps the first store it gets, which may be an earlier test's application's: forget it. */
    public static void forgetTheStoreOfEarlierTests() throws ReflectiveOperationException {
        Field prefs = UserModel.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    private static UserProfile profile(long uid, String credit) {
        UserProfile up = new UserProfile();
        up.tId = new UserId();
        up.tId.lUid = uid;
        up.tId.sAccessToken = credit;
        up.tBase = new UserBase();
        return up;
    }

    @Test
    public void storedLoginIsReadBackAndClearedLogoutKeepsOnlyTheType() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        forgetTheStoreOfEarlierTests();
        UserModel.init(context);
        UserModel.clearLoginCache();
        assertFalse(UserModel.isLogined());
        assertFalse(UserModel.saveUserProfileWithType(profile(0, "credit"), UserModel.LoginType.WX));

        // a login stored by an earlier run of the app
        context.getSharedPreferences("zb_user", Context.MODE_PRIVATE).edit()
                .putInt("logined_type", UserModel.LoginType.WX.value())
                .putString("logined_user", Base64.encodeToString(profile(20001, "credit").toByteArray(), Base64.DEFAULT))
                .commit();
        assertTrue(UserModel.isLogined());
        assertEquals(20001, UserModel.getUserUid());
        assertEquals(UserModel.LoginType.WX, UserModel.getLoginType());
        assertSame(UserModel.getUserProfile().tId, UserModel.getUserId());

        UserModel.clearLoginCache();
        assertFalse(UserModel.isLogined());
        assertEquals(-1, UserModel.getUserUid());
        assertEquals(UserModel.LoginType.WX, UserModel.getLoginType());
    }

    @Test
    public void loggedOutUserIdIsBuiltAfterTheStartUpWithThePrivacyAccepted() throws Exception {
        // what SplashFragment runs once the privacy portal is accepted
        ((BiApplication) RuntimeEnvironment.getApplication()).initApp();
        UserModel.clearLoginCache();
        UserId id = UserModel.getUserId();
        assertEquals(-1, id.lUid);
    }

    @Test
    public void aProfileFetchedAgainAfterARestartIsKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        forgetTheStoreOfEarlierTests();
        StubServer.start();
        ((BiApplication) RuntimeEnvironment.getApplication()).initApp();
        UserModel.init(context);
        UserModel.clearLoginCache();
        // a phone login stored by an earlier run of the app
        UserProfile stored = profile(20077, "credit");
        stored.tBase.sNickname = "old name";
        context.getSharedPreferences("zb_user", Context.MODE_PRIVATE).edit()
                .putInt("logined_type", UserModel.LoginType.PHONE.value())
                .putString("logined_user", Base64.encodeToString(stored.toByteArray(), Base64.DEFAULT))
                .commit();

        UserModel.refreshUserInfo();

        assertTrue(RunApp.waitFor(() -> "user20077".equals(UserModel.getUserProfile().tBase.sNickname)));
    }
}
