/*
 * ARouter provider contract with one method that takes a Context and message text.
 */
package com.vi.basesdk.arouter.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface NorOpenThirdAppProvider extends IProvider {
    void openWhatsApp(Context context, String msg);
}
