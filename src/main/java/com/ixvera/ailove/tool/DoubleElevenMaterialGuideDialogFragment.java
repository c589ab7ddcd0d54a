/*
 * Shows a guide image over a dimmed backdrop, reports a show event when it is decorated, and
 * closes on any tap of the root layout. While decorating, it also builds a moment share view whose
 * interceptor returns false from shareIntercept.
 */
package com.ixvera.ailove.tool;

import android.graphics.Color;
import android.view.View;

import com.sydero.share.IToShareInterceptor;
import com.sydero.share.entity.ShareEntity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.share.view.WXMomentShareView;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.view.BaseFullScreenTranslucentDialog;

public class DoubleElevenMaterialGuideDialogFragment extends BaseFullScreenTranslucentDialog implements View.OnClickListener {

    public DoubleElevenMaterialGuideDialogFragment() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.double_eleven_material_guide_dialog_fragment;
    }

    @Override
    protected int getBackgroundColor() {
        // Alpha 128 of 255 gives a roughly half-opaque black dim behind the image.
        return Color.argb(128, 0, 0, 0);
    }

    @Override
    protected View decorateView(View view) {
        view.findViewById(R.id.root_layout).setOnClickListener(this);
        EventReporter.onEvent("DoubleElevenMaterialGuideImgShow");

        WXMomentShareView momentShareView = new WXMomentShareView(getContext());
        momentShareView.setToShareInterceptor(new IToShareInterceptor() {
            @Override
            public boolean shareIntercept() {
                return false;
            }
            @Override
            public void setEntity(ShareEntity shareEntity) {

            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        // Allowing state loss keeps a tap that arrives after the activity saved its state from
        // throwing.
        this.dismissAllowingStateLoss();
    }
}
