package com.sydero.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.biz.miximage.MixImageResultActivity;
import com.ixvera.ailove.share.ShareTargetInterceptor;
import com.ixvera.ailove.wxapi.WXEntryActivity;
import com.sydero.share.entity.ShareEntity;
import com.sydero.share.entity.ShareResult;
import com.sydero.share.ui.view.ShareView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    private final List<ShareEntity> shared = new ArrayList<>();
    private final List<ShareResult.ResultCode> results = new ArrayList<>();
    private BiApplication app;
    private Activity activity;
    private File picture;

    @Before
    public void setUp() throws Exception {
        app = (BiApplication) RuntimeEnvironment.getApplication();
        // the start-up's hosts (the login SDK's warm-up among them) are answered by the stand-in server
        stubserver.StubServer.start();
        app.initApp();
        ShareManager.getInstance().register((entity, result) -> {
            shared.add(entity);
            results.add(result.getResultCode());
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        picture = new File(app.getCacheDir(), "result.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private ShareView shareView(ShareEntity entity) {
        ShareView view = new ShareView(activity);
        view.setToShareInterceptor(new ShareTargetInterceptor());
        view.setShareEntity(entity);
        return view;
    }

    private ShareEntity picture(int platform, int scene) {
        ShareEntity.ShareEntityBuilder builder = new ShareEntity.ShareEntityBuilder()
                .setSource("image_brean_result").setContentType(1).setFile(picture).setPlatform(platform);
        return platform == 1 ? builder.setQqScene(scene).build() : builder.setWxScene(scene).build();
    }

    @Test
    public void sharesAPictureToQqAndWeChatAndHearsBothSucceed() {
        install("com.tencent.mobileqq");
        install("com.tencent.mm");
        ShareEntity toQq = picture(1, 2);
        ShareEntity toWx = picture(2, 0);

        shareView(toQq).findViewById(R.id.share_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        shareView(toWx).findViewById(R.id.share_icon).performClick();
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing());

        assertEquals(2, shared.size());
        assertSame(toQq, shared.get(0));
        assertSame(toWx, shared.get(1));
        assertEquals(ShareResult.ResultCode.SUCCESS, results.get(0));
        assertEquals(ShareResult.ResultCode.SUCCESS, results.get(1));
    }

    @Test
    public void theTargetInterceptorStopsASharePastAnAppThatIsNotInstalled() {
        install("com.tencent.mm");

        shareView(picture(1, 1)).findViewById(R.id.share_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shared.isEmpty());

        shareView(picture(2, 1)).findViewById(R.id.share_icon).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).create();
        assertEquals(1, shared.size());
        assertEquals(2, shared.get(0).getAppTarget());
    }

    @Test
    public void theResultPageStopsAWeChatOrQzoneShareToAnAppThatIsNotInstalled() {
        MixImageResultActivity page = Robolectric.buildActivity(MixImageResultActivity.class,
                new Intent(app, MixImageResultActivity.class).putExtra("ext_key_result_image_path", picture.getPath())).setup().get();
        page.findViewById(com.ixvera.ailove.R.id.weixin_friend_iv).performClick();
        page.findViewById(com.ixvera.ailove.R.id.qq_zone_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shared.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount()); // each share view says that its app is missing
    }
}
