/*
 * Full-screen translucent dialog prompting the user to verify a phone number. decorateView looks
 * up the verify and close views and wires their clicks. It also turns off dismissal on outside
 * touches. Clicking either view dismisses the dialog, and the verify view first opens
 * PhoneVerificationActivity.
 */
package com.ixvera.ailove.me.phoneverification;

import android.view.View;

import com.ixvera.ailove.R;
import com.ixvera.ailove.view.BaseFullScreenTranslucentDialog;

public class VerificationPhoneNumDialog extends BaseFullScreenTranslucentDialog implements View.OnClickListener {
    private View toVerifyView;
    private View dismissView;

    @Override
    protected int getBackgroundColor() {
        // ARGB value: alpha 0x60 over black, giving a semi-transparent dim behind the content.
        return 0x60000000;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.verification_phone_num_dialog;
    }

    @Override
    protected View decorateView(View view) {
        toVerifyView = view.findViewById(R.id.to_verify_tv);
        dismissView = view.findViewById(R.id.dismiss_iv);
        initListeners();
        return view;
    }


    private void initListeners() {
        setDismissOnTouchOutside(false);
        toVerifyView.setOnClickListener(this);
        dismissView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == toVerifyView) {
            PhoneVerificationActivity.start(getContext());
        }
        // Runs for both wired views, so the close icon and the verify button both dismiss.
        // Allowing state loss avoids the exception dismiss would throw after state has been saved.
        dismissAllowingStateLoss();
    }
}
