package com.ixvera.ailove.utils;

import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.proto.CheckPoliticalProto;
import com.vi.network.util.CachePolicy;

/**
 * Sends a text to the server's sensitive-word check; PoliticalCheckCallback tells the listener.
 */
public class PoliticalCheckUtil {

    public interface PoliticalCheckListener {
        void onPoliticalSuccess();

        void onPoliticalFailure(String msg);
    }

    private static PoliticalCheckListener listener;

    public static void check(String text, PoliticalCheckListener checkListener) {
        listener = checkListener;
        RequestFactory.create(new CheckPoliticalProto(text)).execute(CachePolicy.ONLY_NET, new PoliticalCheckCallback());
    }

    static PoliticalCheckListener getListener() {
        return listener;
    }
}
