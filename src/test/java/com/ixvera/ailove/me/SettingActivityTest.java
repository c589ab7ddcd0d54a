package com.ixvera.ailove.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixvera.ailove.AboutUsActivity;
import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.BiMainActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.biz.user.UsedMaterialListActivity;
import com.ixvera.ailove.biz.user.UserProfileActivity;
import com.ixvera.ailove.model.UserModel;
import com.vi.basesdk.pojo.MaterialItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import event2.LogoutEvent;
import listitem.ListItemWrapper;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(LogoutEvent event) {
        events.add(event);
    }

    public static void signIn(String phone) throws Exception {
        // the start-up once the privacy portal is accepted sets up the login SDK the profile is saved with
        StubServer.start();
        ((BiApplication) RuntimeEnvironment.getApplication()).initApp();
        UserProfile me = new UserProfile();
        me.tId = new UserId();
        me.tId.lUid = 20001;
        me.tBase = new UserBase();
        me.tBase.sPhone = phone;
        UserModel.saveUserProfileWithType(me, UserModel.LoginType.PHONE);
        UserModel.getUserProfile().tId.sAccessToken = "token";
    }

    @Test
    public void signingOutForgetsTheUserAndTellsTheMePage() throws Exception {
        // signed in once the home page has started: its auto login checks the session that a start finds
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class).setup().visible().get();
        signIn("13812345678");
        EventBus.getDefault().register(this);
        main.getTabMe().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment me = main.getSupportFragmentManager().findFragmentByTag("tab_me");
        // signed in, the me page shows the user's id instead of the way to log in
        assertTrue(me.getView().findViewById(R.id.user_bi_id_tv).isShown());
        assertFalse(me.getView().findViewById(R.id.to_login_tv).isShown());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logout_tv).getVisibility());

        activity.findViewById(R.id.logout_tv).performClick();
        EventBus.getDefault().unregister(this);

        assertFalse(UserModel.isLogined());
        assertEquals(1, events.size());
        assertTrue(activity.isFinishing());
        assertTrue(me.getView().findViewById(R.id.to_login_tv).isShown());
        assertFalse(me.getView().findViewById(R.id.user_bi_id_tv).isShown());
        // signed out, the settings keep only the rows that need no account
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.logout_tv).getVisibility());
    }

    @Test
    public void aboutsFeedbackPageSendsTheTextWithTheUsersNick() throws Exception {
        signIn("13812345678");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.about_us_ll).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.feedback_btn).performClick();
        Activity page = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        int before = StubServer.start().taken("feedback").size();

        ((EditText) form.getChildAt(0)).setText("换模板时会卡住");
        form.getChildAt(1).performClick();

        assertTrue(RunApp.waitFor(page::isFinishing));
        Map<String, String> kept = StubServer.start().taken("feedback").get(before);
        assertTrue(kept.get("nick"), kept.get("nick").endsWith("_20001"));
    }

    @Test
    public void theDataExportSavesTheSignedInUsersDataAndOpensItsResult() throws Exception {
        // a new user, signed in by phone and SMS code
        com.ixvera.ailove.account.login.phone.LoginWithPhoneViewModelTest.signInByPhone("13912345678");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.user_info_export_ll).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoExportActivity export = Robolectric.buildActivity(UserInfoExportActivity.class, open).setup().get();

        export.findViewById(R.id.download_btn).performClick();
        Intent result = null;
        for (int i = 0; i < 300 && result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            result = shadowOf(export).getNextStartedActivity();
        }
        assertEquals(UserInfoExportResultActivity.class.getName(), result.getComponent().getClassName());
        String saved = new String(java.nio.file.Files.readAllBytes(new java.io.File(result.getStringExtra("extra_file_path")).toPath()), "UTF-8");
        assertTrue(saved, saved.startsWith("uid=" + UserModel.getUserUid() + "\n"));
    }

    @Test
    public void theMePageListsTheUsersBoughtAndCustomMaterials() throws Exception {
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class).setup().visible().get();
        signIn("13812345678");
        main.getTabMe().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.purchase_material).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        UsedMaterialListActivity bought = Robolectric.buildActivity(UsedMaterialListActivity.class, open).setup().get();
        BaseQuickAdapter<?, ?> boughtList = (BaseQuickAdapter<?, ?>) ((RecyclerView) bought.findViewById(R.id.recycler_view)).getAdapter();
        UserProfileActivity.launch(main, 20001, null, 0, "", "");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        BaseQuickAdapter<ListItemWrapper, ?> sections = (BaseQuickAdapter<ListItemWrapper, ?>) ((RecyclerView) profile.findViewById(R.id.base_brv)).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 300 && shown.size() < 6; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            for (Object m : boughtList.getData()) {
                shown.add(((MaterialItem) m).bi_id);
            }
            for (ListItemWrapper row : sections.getData()) {
                for (int type : new int[]{2, 8}) {
                    if (row.getData(type) != null) {
                        for (MaterialItem m : (List<MaterialItem>) row.getData(type)) {
                            shown.add(type + ":" + m.bi_id);
                        }
                    }
                }
            }
        }
        // the bought ids of data/wup/users/20001.properties, then the user's custom materials
        assertEquals(Arrays.asList("1001", "1003", "2:1001", "2:1003", "8:c1", "8:c2"), shown);
    }
}

