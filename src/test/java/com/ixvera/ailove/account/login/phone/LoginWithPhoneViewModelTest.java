package com.ixvera.ailove.account.login.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.irpcservice.SignInRpcService;
import com.ixvera.ailove.R;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.platform.loginlite.AuthCoreTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Job 16: phone and SMS code login of LoginWithPhoneActivity, through its view model and the login SDK. */
@RunWith(RobolectricTestRunner.class)
public class LoginWithPhoneViewModelTest {
    private static final String PHONE = "13800138000";
    private SignInRpcService service;

    @Before
    public void setUp() throws Exception {
        service = new SignInRpcService();
        AuthCoreTest.initOn(service);
        Field prefs = UserModel.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        UserModel.init(RuntimeEnvironment.getApplication());
        UserModel.clearLoginCache();
    }

    /** The value once it came: the SDK answers on the main thread, the profile is built on a worker. */
    private static <T> T await(LiveData<T> data) throws InterruptedException {
        for (int i = 0; i < 500 && data.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return data.getValue();
    }

    @Test
    public void smsCodeSignsInAndAWrongCodeDoesNot() throws Exception {
        LoginWithPhoneViewModel vm = new LoginWithPhoneViewModel();
        vm.requestLoginSmsCode("86", PHONE);
        assertEquals(0, await(vm.getSmsCodeResult()).getCode());
        String code = service.sentCode(PHONE);
        assertNotNull(code);

        vm.loginWithSms("86", PHONE, code.equals("000000") ? "111111" : "000000");
        ResponseBase wrong = await(vm.getLoginResult());
        assertFalse(wrong.isSuccess());
        assertFalse(UserModel.isLogined());

        vm.getLoginResult().setValue(null);
        vm.loginWithSms("86", PHONE, code);
        ResponseBase right = await(vm.getLoginResult());
        assertTrue(right.isSuccess());
        assertEquals(UserModel.LoginType.PHONE.value(), right.getState());
        assertTrue(UserModel.isLogined());
        assertTrue(UserModel.getUserUid() > 0);
    }

    @Test
    public void thePageTellsOfAFailedLoginForAWrongCode() throws Exception {
        LoginWithPhoneActivity page = Robolectric.buildActivity(LoginWithPhoneActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.phoneEt)).setText(PHONE);
        ((EditText) page.findViewById(R.id.smsCodeEt)).setText("000000"); // no code was sent to it
        ((CheckBox) page.findViewById(R.id.privacyCheckBox)).setChecked(true);
        page.findViewById(R.id.loginBtn).performClick();
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertTrue(toast.getText().toString().startsWith("登录失败"));
    }
}
