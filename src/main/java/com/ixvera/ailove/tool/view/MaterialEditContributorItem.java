/*
 * Row showing who contributed a draft: given a uid, it requests that draft from the network and
 * fills in the author's avatar and nickname. The row stays as it was until the response arrives,
 * then shows itself or hides itself. Clicking opens the author's profile, but only after a
 * response has stored the draft.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.wup.ZB.Draft;
import com.duowan.bi.wup.ZB.DraftRsp;
import com.facebook.drawee.view.SimpleDraweeView;
import com.vi.network.util.CachePolicy;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.ixtebex.lang.wup.WupMaster;
import com.ixvera.ailove.R;
import com.ixvera.ailove.proto.wup.Draft2;
import com.ixvera.ailove.utils.UrlActionRouter;

public class MaterialEditContributorItem extends LinearLayout implements View.OnClickListener {

    private SimpleDraweeView userIcon;
    private TextView userName;
    /**
     * Set only by a successful response; onClick and getDraft depend on it and see null until
     * then.
     */
    private Draft draft;
    private Context context;

    public MaterialEditContributorItem(Context context) {
        this(context, null);
    }

    public MaterialEditContributorItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialEditContributorItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.material_edit_contributor_layout, this, true);
        this.context = context;
        userIcon = findViewById(R.id.user_icon);
        userName = findViewById(R.id.user_name);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (draft != null) {
            UrlActionRouter.gotoUserProfile(context, draft.lUid, -2, "Other");
        }
    }

    public void setData(String uid) {
        // An empty uid makes no request and leaves the row unchanged.
        if (!TextUtils.isEmpty(uid)) {
            try {
                // A uid that is not a number throws NumberFormatException, which the catch below
                // prints and otherwise ignores.
                final long tid = Long.valueOf(uid);
                // The request is tagged with this view's hash code and sent network-only, so the
                // answer is never served from cache.
                WupMaster.newTaggedRequest(hashCode(), new Draft2(tid))
                        .start(CachePolicy.ONLY_NET, new ProtoCallback() {
                            @Override
                            public void onResponse(WupResponse response) {
                                int errorCode = response.getResultCode(Draft2.class);
                                DraftRsp draftRsp = response.getResult(Draft2.class);
                                // A negative result code or a missing draft or author info counts
                                // as failure and hides the row.
                                if (errorCode > -1 && draftRsp != null && draftRsp.tDraft != null && draftRsp.tDraft.tAuthorInfo != null) {
                                    draft = draftRsp.tDraft;
                                    userIcon.setImageURI(Uri.parse(draftRsp.tDraft.tAuthorInfo.sIcon));
                                    // The nickname is followed by a fixed suffix meaning the draft
                                    // was contributed by that user.
                                    userName.setText(draftRsp.tDraft.tAuthorInfo.sNickname + " 投稿");
                                    setVisibility(VISIBLE);
                                } else {
                                    setVisibility(GONE);
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Draft getDraft() {
        return draft;
    }

}
