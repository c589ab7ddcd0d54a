package com.ixvera.ailove.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.duowan.bi.wup.ZB.UserInfoRsp;
import com.ixtebex.lang.wup.WupMaster;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.proto.wup.GetUserInfoRequest;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WupProtoCallbackTest {

    public static class Page extends BaseActivity {
        @Override
        public boolean initLayout() {
            return true;
        }

        @Override
        public int getPageId() {
            return 0;
        }
    }

    @Test
    public void theAnswerReachesALivePage() throws Exception {
        UserModel.init(RuntimeEnvironment.getApplication());
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        AtomicReference<UserInfoRsp> got = new AtomicReference<>();
        WupMaster.newRequest(new GetUserInfoRequest(20001)).execute(CachePolicy.ONLY_NET,
                new WupProtoCallback<GetUserInfoRequest, UserInfoRsp>(page, GetUserInfoRequest.class) {
                    @Override
                    public void onError(int errorCode, UserInfoRsp rsp) {
                    }

                    @Override
                    public void onSuccess(UserInfoRsp data, DataFrom from) {
                        got.set(data);
                    }

                    @Override
                    public void onNetData() {
                    }
                });
        assertTrue(RunApp.waitFor(() -> got.get() != null));
        assertEquals(20001, got.get().tProfile.tId.lUid);
    }
}
