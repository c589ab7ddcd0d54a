/*
 * Maps the editor's toast calls onto CommonLogUtil. Error, success and plain text each come in a
 * String form and an int form that passes a resource id through unchanged.
 */
package com.dralavo.videoeditor;

import com.dralavo.commonutil.util.CommonLogUtil;
import com.ixvera.bi.videoeditor.interfaces.IVeToast;

class VeToastImpl implements IVeToast {
    @Override
    public void error(String text) {
        CommonLogUtil.showError(text);
    }

    @Override
    public void success(String text) {
        CommonLogUtil.showSuccess(text);
    }

    @Override
    public void text(String text) {
        CommonLogUtil.showText(text);
    }

    @Override
    public void error(int stringId) {
        CommonLogUtil.showError(stringId);
    }

    @Override
    public void success(int stringId) {
        CommonLogUtil.showSuccess(stringId);
    }

    @Override
    public void text(int stringId) {
        CommonLogUtil.showText(stringId);
    }
}
