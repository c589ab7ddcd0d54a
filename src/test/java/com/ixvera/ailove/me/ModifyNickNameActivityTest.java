package com.ixvera.ailove.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.R;
import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.biz.user.UserProfileEditActivity;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.xfixed.square.UserPhotoWallEditActivity;
import com.ixvera.ailove.xfixed.square.UserPhotoWallPreviewActivity;
import com.ixvera.bimodule.resourceselector.resource.ResourceSelectorActivity;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResourceLoaderTest.FakeMediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;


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

    /**
     * The photo wall's add slot opens the picker for several pictures: two picked there come back
     * together through its confirm bar and fill two places of the wall.
     */
    @Test
    public void thePhotoWallTakesSeveralPicturesFromOnePick() throws Exception {
        SettingActivityTest.signIn("13812345678");
        RunApp.setUpPhone();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FakeMediaStore.photos(null, 200, 100, Color.RED, Color.GREEN);
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        UserProfileEditActivity page = Robolectric.buildActivity(UserProfileEditActivity.class).setup().get();
        GridView wall = page.findViewById(R.id.selected_img_gv);
        assertEquals(1, wall.getAdapter().getCount()); // the add slot
        wall.performItemClick(null, 0, 0);

        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        ResourceSelectorActivity picker = Robolectric.buildActivity(ResourceSelectorActivity.class, started.intent).setup().visible().get();
        RecyclerView grid = picker.findViewById(com.ixvera.bimodule.resourceselector.R.id.res_recycler_iew);
        assertTrue(RunApp.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2));
        assertEquals("请选择1-3张图片", ((TextView) picker.findViewById(com.ixvera.bimodule.resourceselector.R.id.choose_tips)).getText().toString());
        int first = grid.getAdapter().getItemCount() - 2;
        for (int i = first; i < first + 2; i++) {
            grid.measure(1080, 1920);
            grid.layout(0, 0, 1080, 1920);
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        View confirm = picker.findViewById(com.ixvera.bimodule.resourceselector.R.id.confirm_tv);
        assertTrue(confirm.isShown());
        confirm.performClick();
        assertTrue(RunApp.waitFor(picker::isFinishing));
        shadowOf(page).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, wall.getAdapter().getCount()); // the two pictures and the add slot
    }

    /** The photo wall's edit page shows a cell for each picture of the user's wall. */
    @Test
    public void thePhotoWallEditPageShowsEachPicture() throws Exception {
        SettingActivityTest.signIn("13812345678");
        UserModel.getUserProfile().tBase.vPic = new ArrayList<>(List.of("a.png", "b.png", "c.png"));
        UserPhotoWallEditActivity page = Robolectric.buildActivity(UserPhotoWallEditActivity.class).setup().visible().get();
        ViewGroup strip = (ViewGroup) ((ViewGroup) page.findViewById(R.id.add_pic_view)).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertTrue(strip.getChildAt(2).getWidth() > 0);
    }

    /** A tapped picture opens on its own page though an empty slot before it is left out. */
    @Test
    public void thePhotoWallPreviewOpensTheTappedPicture() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPhotoWallPreviewActivity.class)
                .putExtra("files", new ArrayList<>(List.of("", "a.png", "b.png"))).putExtra("index", 2);
        UserPhotoWallPreviewActivity page = Robolectric.buildActivity(UserPhotoWallPreviewActivity.class, intent).setup().get();
        assertEquals(1, page.viewPager.getCurrentItem());
    }
}
