package com.ixvera.ailove.account.login.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.BiMainActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.account.login.LoginMainActivity;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.model.UserModelTest;
import com.ixvera.platform.loginlite.AuthCoreTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Phone and SMS code login, from the "me" tab through LoginWithPhoneActivity and the login SDK's HTTP channel. */
@RunWith(RobolectricTestRunner.class)
public class LoginWithPhoneViewModelTest {
    private static final String PHONE = "13800138000";

    @Before
    public void setUp() throws Exception {
        startLoginSdk();
    }

    /** The app's start-up of the login SDK, on its HTTP channel to the stand-in server, with no one signed in. */
    public static void startLoginSdk() throws Exception {
        AuthCoreTest.reset(); // the app's start-up sets them up again
        Context context = RuntimeEnvironment.getApplication();
        UserModelTest.forgetTheStoreOfEarlierTests();
        ((BiApplication) context).initApp();
        UserModel.init(context);
        UserModel.clearLoginCache();
    }

    /** Signs in by phone through the login SDK, as the phone sign-in page does: the SDK then holds the user's credit. */
    public static void signInByPhone(String phone) throws Exception {
        startLoginSdk();
        LoginWithPhoneViewModel vm = new LoginWithPhoneViewModel();
        vm.requestLoginSmsCode("86", phone);
        assertTrue(RunApp.waitFor(() -> vm.getSmsCodeResult().getValue() != null));
        vm.loginWithSms("86", phone, StubServer.start().sentCode(phone));
        assertTrue(RunApp.waitFor(UserModel::isLogined));
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void theMeTabSignsInWithTheSmsCodeSentAndNotWithAWrongOne() throws Exception {
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class).setup().get();
        main.getTabMe().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("tab_me").getView().findViewById(R.id.to_login_tv).performClick();
        LoginMainActivity choice = next(main, LoginMainActivity.class);
        choice.findViewById(R.id.smsLoginBtn).performClick();
        LoginWithPhoneActivity login = next(choice, LoginWithPhoneActivity.class);

        ((EditText) login.findViewById(R.id.phoneEt)).setText(PHONE);
        ((CheckBox) login.findViewById(R.id.privacyCheckBox)).setChecked(true);
        login.findViewById(R.id.getCodeBtn).performClick();
        StubServer server = StubServer.start();
        assertTrue(RunApp.waitFor(() -> server.sentCode(PHONE) != null && ShadowToast.getLatestToast() != null));
        String code = server.sentCode(PHONE);
        assertNotNull(code);
        assertEquals(login.getString(R.string.user_send_verification_code), toast());

        ((EditText) login.findViewById(R.id.smsCodeEt)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.loginBtn).performClick();
        LoginWithPhoneViewModel vm = new ViewModelProvider(login).get(LoginWithPhoneViewModel.class);
        assertTrue(RunApp.waitFor(() -> vm.getLoginResult().getValue() != null));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(vm.getLoginResult().getValue().isSuccess());
        assertTrue(toast().startsWith("登录失败"));
        assertFalse(UserModel.isLogined());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.smsCodeEt)).setText(code);
        login.findViewById(R.id.loginBtn).performClick();
        assertTrue(RunApp.waitFor(login::isFinishing));
        assertEquals("登录成功！", toast());
        assertTrue(UserModel.isLogined());
        assertEquals(UserModel.LoginType.PHONE, UserModel.getLoginType());
        assertTrue(UserModel.getUserUid() > 0);
    }

    /**
     * A new user's first sign-in (registered by phone, then signed in to the app's server) opens the
     * profile page; once the profile is saved there, the next sign-in goes straight in.
     */
    @Test
    public void aNewUsersFirstSignInOpensTheProfilePageUntilTheProfileIsSaved() throws Exception {
        String phone = "13700137000";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneLoginViewModel vm = new PhoneLoginViewModel();
        vm.requestRegisterSmsCode(phone);
        assertTrue(RunApp.waitFor(() -> vm.getCountryOption().getValue() != null));
        vm.verifyRegister(from, phone, "secret1", StubServer.start().sentCode(phone));
        assertTrue(RunApp.waitFor(() -> vm.getAccountState().getValue() != null));
        assertEquals(2, vm.getAccountState().getValue().getStatus());
        PhoneUserInfoModifyActivity page = next(from, PhoneUserInfoModifyActivity.class);

        ((EditText) page.findViewById(R.id.nickname_et)).setText("Rose");
        page.findViewById(R.id.submit_tv).performClick();
        assertTrue(RunApp.waitFor(page::isFinishing));
        vm.getAccountState().setValue(null);
        vm.login(from, phone, "secret1");
        assertTrue(RunApp.waitFor(() -> vm.getAccountState().getValue() != null));
        assertEquals(0, vm.getAccountState().getValue().getStatus());
        assertNull(shadowOf(from).getNextStartedActivity());
    }
}
