/*
 * Header row for a list entry showing the poster's avatar, name, time, favourite button and count,
 * and an optional member frame. The constructor inflates the layout, sets the like and unlike
 * icons on the favourite view and widens its touch area. Callers then fill it through the setters
 * and attach listeners for the avatar and favourite clicks.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.utils.TouchAreaExpander;
import com.ixvera.ailove.view.ScaleFavorView;

public class MaterialEditListPersonalLayout extends RelativeLayout {

    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView timeView;
    private ScaleFavorView favorView;
    private TextView favorCountView;
    private ImageView memberFrame;
    private RelativeLayout userPhotoLayout;

    public MaterialEditListPersonalLayout(Context context) {
        this(context, null);
    }

    public MaterialEditListPersonalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialEditListPersonalLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.material_edit_list_personal_layout, this);
        avatarView = findViewById(R.id.avatar_sdv);
        nameView = findViewById(R.id.name_tv);
        timeView = findViewById(R.id.time_tv);
        favorView = findViewById(R.id.favor_iv);
        favorCountView = findViewById(R.id.favor_count_tv);
        memberFrame = findViewById(R.id.member_photo_frame);
        userPhotoLayout = findViewById(R.id.user_photo_layout);

        favorView.setFavorResId(R.drawable.ic_comment_likes_on);
        favorView.setUnFavorResId(R.drawable.ic_comment_likes_off);

        // The favourite icon is small, so its tappable area is enlarged by 20 on every side.
        TouchAreaExpander.expandTouchArea(favorView, 20, 20, 20, 20);
    }

    /**
     * The same listener covers both the avatar and the name, so tapping either has the same
     * effect.
     */
    public void setAvatarClickListener(OnClickListener onClickListener) {
        avatarView.setOnClickListener(onClickListener);
        nameView.setOnClickListener(onClickListener);
    }

    /**
     * An empty URL is ignored and any image already shown stays; a reused row keeps the previous
     * avatar.
     */
    public void setAvatarUrl(String avatarUrl) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageSelectorUtil.loadImage(avatarView, avatarUrl);
        }
    }

    /**
     * An empty time likewise leaves the previous text in place.
     */
    public void setTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            timeView.setText(time);
        }
    }

    public void setFavorClickListener(OnClickListener onClickListener) {
        favorView.setOnClickListener(onClickListener);
    }

    public void setFavorCount(String count) {
        // Null becomes a single space rather than an empty string.
        favorCountView.setText(count == null ? " " : count);
    }

    public ScaleFavorView getFavorView() {
        return favorView;
    }

    /**
     * Only the value 1 means member: it shows the frame and removes the right margin; any other
     * value hides the frame and adds a 4 dp right margin.
     */
    public void setUserMember(int isMember) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) userPhotoLayout.getLayoutParams();
        if (isMember == 1) {
            memberFrame.setVisibility(View.VISIBLE);
            lp.rightMargin = 0;
        } else {
            memberFrame.setVisibility(View.GONE);
            lp.rightMargin = ScreenUtils.dpToPx(4f);
        }
        userPhotoLayout.setLayoutParams(lp);
    }
}
