package com.duowan.bi.wup.ZB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.duowan.taf.jce.JceInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class JceStructTest {

    private static UserProfile profile() {
        UserProfile up = new UserProfile();
        up.tId = new UserId();
        up.tId.lUid = 5_000_000_000L;
        up.tId.sAccessToken = "token";
        up.tId.vGuid = new byte[300];
        Arrays.fill(up.tId.vGuid, (byte) 7);
        up.tBase = new UserBase();
        up.tBase.sNickname = "小明";
        up.tBase.iLikeNum = -3;
        up.tBase.iFollowNum = 70000;
        up.tBase.iRegisterTime = 1700000000;
        up.tBase.vPic = new ArrayList<>(Arrays.asList("a.jpg", "b.jpg"));
        return up;
    }

    @Test
    public void structsRoundTripAndAnAbsentOptionalFieldStaysEmpty() {
        // UserModel keeps the logged-in profile as these bytes; tSet is not set, so it is absent.
        UserProfile up = profile();
        UserProfile back = new UserProfile();
        back.readFrom(new JceInputStream(up.toByteArray()));
        assertEquals(up, back);
        assertNull(back.tSet);

        BannerRsp rsp = new BannerRsp();
        rsp.vBanners = new ArrayList<>();
        rsp.mBanners = new HashMap<>();
        rsp.mBanners.put(2, new ArrayList<>(Arrays.asList(new Banner())));
        BannerRsp rspBack = new BannerRsp();
        rspBack.readFrom(new JceInputStream(rsp.toByteArray()));
        assertEquals(rsp, rspBack);
    }
}
