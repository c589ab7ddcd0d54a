/*
 * Push contract: set up with a Context, including Umeng registration, then bind or unbind a uid
 * string.
 */
package com.vi.baseapi.service.push;

import android.content.Context;

public interface IPushService {
    void init(Context context);

    void registerUmengSdk(Context context);

    void onAppCreate(Context context);

    void bind(String uidStr);

    void unbind(String uidStr);
}
