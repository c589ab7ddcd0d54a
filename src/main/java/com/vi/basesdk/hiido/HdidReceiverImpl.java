/*
 * Saves each hdid that the statistics SDK delivers into CommonPref2, under the key that
 * HdidStorage reads.
 */
package com.vi.basesdk.hiido;

import com.vi.basesdk.pref.CommonPref2;
import com.belvoza.hiidostatis.api.HiidoSDK;

class HdidReceiverImpl implements HiidoSDK.HdidReceiver {
    @Override
    public void onHdidReceived(String hdid) {
        /**保存到本地*/
        CommonPref2.getInstance().setString("HIIDO_HDID_PREF_KEY", hdid);
    }
}
