/*
 * Shows a material's author as an avatar, a nickname and a usage-count label, filled from a
 * network-only request. loadAuthor stores the id and fetches the profile. On success the views are
 * filled, click listeners attached and the view shown; on failure it is hidden. Taps on the avatar
 * or nickname open the author's moment list, and a tap on the count opens the usage history for
 * the id given to loadAuthor.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vi.network.util.CachePolicy;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.MaterialAuthorRsp;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.proto.CustomMaterialProto;
import com.ixvera.ailove.tool.MaterialUsedHistoryActivity;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.view.ToastHelper;

import java.util.Locale;

public class MaterialAuthorView extends LinearLayout implements View.OnClickListener{
    private SimpleDraweeView avatar;
    private TextView nicknameView;
    private TextView usedCountView;
    /**
     * The id passed to the last loadAuthor call; the usage-history click uses it rather than
     * anything from the response.
     */
    private String authorId;
    /**
     * Stays null until a successful response arrives, so getMaterialAuthor returns null before
     * then.
     */
    private MaterialAuthorRsp author;

    public MaterialAuthorView(Context context) {
        super(context);
        initViews(context);
    }

    public MaterialAuthorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MaterialAuthorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.material_edit_author_view, this, true);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);

        avatar = findViewById(R.id.avatar);
        nicknameView = findViewById(R.id.nickname);
        usedCountView = findViewById(R.id.tv_used_count);
    }

    public void loadAuthor(String userId, Object tag) {
        // An empty id returns early, leaving any earlier author, visibility and listeners in
        // place.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        authorId = userId;
        CustomMaterialProto request = new CustomMaterialProto(userId);
        RequestFactory.createTagged(tag, request).execute(CachePolicy.ONLY_NET, new ProtoCallback2(){
            @Override
            public void onResponse(ProtoResponse response) {
                if (response.code >= 0) {
                    author = response.getData(CustomMaterialProto.class);
                    avatar.setImageURI(author.sIcon);
                    nicknameView.setText(author.sNickname);
                    usedCountView.setText(String.format(Locale.getDefault(), "%s次制作 >", author.used_count));
                    // Listeners are attached only after data arrives, so taps before a successful
                    // load do nothing.
                    avatar.setOnClickListener(MaterialAuthorView.this);
                    nicknameView.setOnClickListener(MaterialAuthorView.this);
                    usedCountView.setOnClickListener(MaterialAuthorView.this);
                    setVisibility(View.VISIBLE);
                } else {
                    setVisibility(View.GONE);
                }
            }
        });
    }

    public MaterialAuthorRsp getMaterialAuthor() {
        return author;
    }

    @Override
    public void onClick(View view) {
        if (view == avatar || view == nicknameView) {
            try {
                // uId is a string parsed to a long; a parse failure, or any other exception such
                // as a missing author, shows an error toast with the id instead, and the click
                // event is reported in both cases.
                UrlActionRouter.gotoUserMomentList(getContext(), Long.parseLong(author.uId), "素材");
            } catch (Exception e) {
                ToastHelper.showError("错误id:" + (author == null ? "null" : author.uId));
            }
            EventReporter.reportEvent(getContext(), "CustomMaterialAuthorClick");
        } else if (view == usedCountView) {
            MaterialUsedHistoryActivity.start(getContext(), authorId);
            EventReporter.reportEvent(getContext(), "CustomMaterialUsedCountClick");
        }
    }
}
