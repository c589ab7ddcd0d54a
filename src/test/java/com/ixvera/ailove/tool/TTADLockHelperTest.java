package com.ixvera.ailove.tool;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixvera.ailove.utils.AdSelector;
import com.vi.basesdk.pojo.MaterialItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The reward video that unlocks a material is shown once, and only when the user asked for it. */
@RunWith(RobolectricTestRunner.class)
public class TTADLockHelperTest {

    @Test
    public void rewardVideoIsShownOnceWhenAskedAndNotWhenPreloaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] shown = {0};
        TTRewardVideoAd ad = new TTRewardVideoAd() {
            @Override public void showRewardVideoAd(Activity a) { shown[0]++; }
            @Override public void setRewardAdInteractionListener(RewardAdInteractionListener listener) { }
        };
        TTADLockHelper helper = TTADLockHelper.getInstance2();
        for (boolean asked : new boolean[]{true, false}) {
            TTADLockHelper.RewardLoadListener listener = helper.new RewardLoadListener(helper, activity, asked, new MaterialItem(), 0L);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        }
        AdSelector.rewardVideoAd = null;
        AdSelector.resetBlocks();
        assertEquals(1, shown[0]);
    }
}
