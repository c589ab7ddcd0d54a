package selectorutil;

import com.belvoza.hiidostatis.api.HiidoSDK;

import app.AppContext;

/** The selector's statistics of its "online images" button. */
public final class SelectorStatistics {
    private SelectorStatistics() {
    }

    public static void onOnlineButtonClick() {
        HiidoSDK.instance().reportTimesEvent(AppContext.getUid(), "13601", "0012");
    }
}
