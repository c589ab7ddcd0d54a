package com.ixvera.ailove.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.R;
import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.biz.user.UserProfileEditActivity;
import com.ixvera.ailove.model.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModifyNickNameActivityTest {

    @Before
    public void startUp() throws Exception {
        // the start-up once the privacy portal is accepted sets up the login SDK the profile is saved with
        ((BiApplication) RuntimeEnvironment.getApplication()).initApp();
    }

    @Test
    public void aNewNicknameIsSavedByTheServerIntoTheProfile() throws Exception {
        UserProfile me = new UserProfile();
        me.tId = new UserId();
        me.tId.lUid = 20001;
        me.tBase = new UserBase();
        me.tBase.sNickname = "Stub Rose";
        UserModel.saveUserProfileWithType(me, UserModel.LoginType.PHONE);

        ModifyNickNameActivity activity = Robolectric.buildActivity(ModifyNickNameActivity.class).setup().get();
        assertEquals("Stub Rose", ((EditText) activity.findViewById(R.id.nickname_et)).getText().toString());
        ((EditText) activity.findViewById(R.id.nickname_et)).setText("  Rosa ");
        activity.onRightTextClick();
        assertTrue(RunApp.waitFor(activity::isFinishing));

        assertEquals("Rosa", UserModel.getUserProfile().tBase.sNickname);
        assertEquals("Rosa", shadowOf(activity).getResultIntent().getStringExtra("modify_nickname"));
    }

    @Test
    public void theProfilePageSavesTheChosenGender() throws Exception {
        SettingActivityTest.signIn("13812345678");
        UserModel.getUserProfile().tBase.sNickname = "Stub Rose";
        UserProfileEditActivity page = Robolectric.buildActivity(UserProfileEditActivity.class).setup().get();
        EditText nickname = page.findViewById(R.id.nickname_et);
        assertEquals("Stub Rose", nickname.getText().toString());
        assertTrue("the nickname can be seen", nickname.isShown() && nickname.getHeight() > 0);
        page.findViewById(R.id.item_female).performClick();
        page.onRightTextClick();
        assertTrue(RunApp.waitFor(page::isFinishing));

        assertEquals(1, UserModel.getUserProfile().tBase.eGender);
    }
}
