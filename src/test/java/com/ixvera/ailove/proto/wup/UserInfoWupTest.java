package com.ixvera.ailove.proto.wup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.duowan.bi.wup.ZB.EModUserInfo;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserInfoRsp;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupResponse;
import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.model.UserModel;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.vi.network.wup.ResponseCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UserInfoWupTest {

    @Before
    public void startUserModel() {
        // the user model's prefs, which the requests read, as the app's start-up opens them
        UserModel.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aNicknameChangeIsWhatTheProfileSaysNextInTheSameBatch() throws Exception {
        UserId id = new UserId();
        id.lUid = 20001;
        UserProfile mine = new UserProfile();
        mine.tId = id;
        mine.tBase = new UserBase();
        mine.tBase.sNickname = "Renamed";

        AtomicReference<WupResponse> got = new AtomicReference<>();
        WupMaster.newRequest(new SetUserInfoRequest(id, mine, EModUserInfo._E_USER_NICKNAME), new GetUserInfoRequest(20001))
                .execute(CachePolicy.ONLY_NET, got::set);
        assertTrue(RunApp.waitFor(() -> got.get() != null));

        WupResponse response = got.get();
        assertEquals(ResponseCode.SUCCESS, response.getCode());
        assertEquals(DataFrom.Net, response.getDataFrom());
        assertEquals(0, response.getResultCode(SetUserInfoRequest.class));
        UserInfoRsp profile = response.getResult(GetUserInfoRequest.class);
        assertEquals("Renamed", profile.tProfile.tBase.sNickname);
        // the nickname mode leaves the rest of the profile as it was
        assertTrue(profile.tProfile.tBase.sIcon.endsWith("/files/davinci/bg/color/rose.png"));
    }
}
