/*
 * ARouter provider contract with text, error and success methods. Each takes a string resource id
 * or a String, and one text overload also takes varargs.
 */
package com.vi.basesdk.arouter.service;

import androidx.annotation.StringRes;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface NorToastProvider extends IProvider {
    void text(@StringRes int resId);

    void text(String msg);

    void text(@StringRes int resId, Object... args);

    void error(@StringRes int resId);

    void error(String msg);

    void success(@StringRes int resId);

    void success(String msg);
}
