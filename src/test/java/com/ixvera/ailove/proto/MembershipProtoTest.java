package com.ixvera.ailove.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.entity.MemberShipTypesRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.model.UserModel;
import com.vi.network.util.CachePolicy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MembershipProtoTest {

    @Before
    public void startUserModel() {
        // the user model's prefs, which the requests read, as the app's start-up opens them
        UserModel.init(RuntimeEnvironment.getApplication());
    }

    private static ProtoResponse request(ProtoRequest2<?> proto) throws InterruptedException {
        AtomicReference<ProtoResponse> got = new AtomicReference<>();
        RequestFactory.create(proto).execute(CachePolicy.ONLY_NET, got::set);
        assertTrue(RunApp.waitFor(() -> got.get() != null));
        return got.get();
    }

    @Test
    public void thePlansComeFromTheApiWhileNothingIsBoughtOrUnlocked() throws Exception {
        ProtoResponse plans = request(new MembershipTypesProto());
        assertTrue(plans.isSuccess());
        MemberShipTypesRsp types = plans.getData(MembershipTypesProto.class);
        assertEquals(2, types.types.size());
        assertEquals(1500, types.types.get(0).price);

        ProtoResponse bought = request(new MemberBuyInfoProto());
        assertTrue(bought.isSuccess());
        assertTrue(bought.getData(MemberBuyInfoProto.class).list.isEmpty());

        ProtoResponse unlock = request(new UnlockMaterialReq(20001, "m1"));
        assertFalse(unlock.isSuccess());
        assertEquals(-1, unlock.code);
    }
}
