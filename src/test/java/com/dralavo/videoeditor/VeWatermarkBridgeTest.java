package com.dralavo.videoeditor;

import static org.junit.Assert.assertTrue;

import com.alrabex.gpuimagefilter.filter.FilterSession;
import com.ixvera.ailove.me.SettingActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VeWatermarkBridgeTest {

    /** The official watermark of an exported video shows the signed-in user's id. */
    @Test
    public void theWatermarkShowsTheSignedInUsersId() throws Exception {
        SettingActivityTest.signIn("13812345678");
        FilterSession export = new FilterSession();
        new VeWatermarkBridge().addOfficialWatermarkByYMR(export, 3000);
        assertTrue(export.getFilterConfig(), export.getFilterConfig().contains("ID:20001"));
    }
}
