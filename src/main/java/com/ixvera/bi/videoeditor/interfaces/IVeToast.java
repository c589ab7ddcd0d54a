/*
 * Contract for showing error, success and plain messages, each as a string or a string resource
 * id.
 */
package com.ixvera.bi.videoeditor.interfaces;

import androidx.annotation.StringRes;

public interface IVeToast {
    void error(String s);
    void success(String s);
    void text(String s);
    void error(@StringRes int resId);
    void success(@StringRes int resId);
    void text(@StringRes int resId);
}
