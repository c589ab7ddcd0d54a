/*
 * Callback interface receiving a payment result plus an untyped accompanying object.
 */
package com.ixvera.ailove.biz.pay.listener;

import pay.PayResult;

public interface OnWeChatPayListener {

    void onResult(PayResult paySuccessResult, Object object);
}
