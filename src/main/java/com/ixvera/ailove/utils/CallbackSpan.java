/*
 * Span whose click runs the attached callback; clicking does nothing while callback is null.
 */
package com.ixvera.ailove.utils;

import android.text.style.ClickableSpan;
import android.view.View;

import com.dralavo.commonutil.util.Method;

class CallbackSpan extends ClickableSpan {

    Method.Func callback;

    @Override
    public void onClick(View view) {
        if(callback != null){
            callback.invoke();
        }
    }
}
