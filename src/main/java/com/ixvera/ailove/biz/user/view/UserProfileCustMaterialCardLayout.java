/*
 * Provides a card container that only inflates its fixed layout resource into itself; it keeps no
 * state and has no methods beyond its constructors.
 */
package com.ixvera.ailove.biz.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixvera.ailove.R;

public class UserProfileCustMaterialCardLayout extends LinearLayout {

    public UserProfileCustMaterialCardLayout(Context context) {
        this(context, null);
    }

    public UserProfileCustMaterialCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.user_profile_cust_material_card_layout, this);
    }

}
