/*
 * Fills rows of one list layout from Notification records, picking one of three binding methods by
 * the type given at construction (1, 2 or 3). Any other type leaves the row's content as it was
 * inflated or recycled. Each binding method first calls bindCommonFields for the avatar, nickname,
 * optional picture, relative post time and profile navigation. It then sets the message lines and
 * attaches click handlers, which either pass a URL to UrlActionRouter or show a deleted-content
 * toast, depending on the record's iType and iMomSrc.
 */
package com.ixvera.ailove.me;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.bi.wup.ZB.Notification;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.BaseDataAdapter;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.SpanUtils;
import com.ixvera.ailove.utils.TimeFormatUtil;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.view.ToastHelper;

public class ReplyNotificationAdapter extends BaseDataAdapter<Notification> {
    /**
     * Fixed for the adapter's lifetime, so every row in one list is bound by the same method.
     */
    private int type;

    /**
     * The constructor stores the holder in the view's tag, and getView reads it back for recycled
     * rows.
     */
    private static class CommentViewHolder {
        private SimpleDraweeView replierIcon;
        private TextView         replierName;
        private SimpleDraweeView momentPic;
        private TextView         commentMsg;
        private TextView         secondCommentMsg;
        private TextView         postTime;

        public CommentViewHolder(View view) {
            replierIcon = view.findViewById(R.id.replyer_icon);
            replierName = view.findViewById(R.id.replyer_name);
            momentPic = view.findViewById(R.id.moment_comment_pic);
            commentMsg = view.findViewById(R.id.comment_msg);
            secondCommentMsg = view.findViewById(R.id.second_comment_msg);
            postTime = view.findViewById(R.id.post_time_tv);
            view.setTag(this);
        }
    }

    public ReplyNotificationAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Notification item = this.items.get(position);
        // A null record returns convertView unchanged, which is null when no recycled row was
        // offered.
        if (item == null) {
            return convertView;
        }

        CommentViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.me_user_comment_list_item,
                    parent, false);
            viewHolder = new CommentViewHolder(convertView);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }

        if (type == 1) {
            bindReplyView(convertView, viewHolder, item);
        } else if (type == 2) {
            bindNoticeView(convertView, viewHolder, item);
        } else if (type == 3) {
            bindMomentView(convertView, viewHolder, item);
        }

        return convertView;
    }

    private void bindCommonFields(final CommentViewHolder holder, final Notification item) {
        ImageSelectorUtil.loadPathDefaultSize(holder.replierIcon, item.sIconUrl);
        holder.replierName.setText(item.sNickname);
        // The picture is shown only for a non-empty sPicUrl and is otherwise set to GONE, so a
        // recycled row does not keep an earlier row's picture.
        if (!TextUtils.isEmpty(item.sPicUrl)) {
            holder.momentPic.setVisibility(View.VISIBLE);
            ImageSelectorUtil.loadPathDefaultSize(holder.momentPic, item.sPicUrl);
        } else {
            holder.momentPic.setVisibility(View.GONE);
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlActionRouter.gotoUserMomentList(ReplyNotificationAdapter.this.context,
                        item.lUid, "消息列表");
            }
        };
        // iPostTime is treated as seconds; the long literal makes the product 64-bit, since for
        // example 1,700,000,000 × 1000 would overflow an int.
        holder.postTime.setText(TimeFormatUtil.formatRelativeTime(item.iPostTime * 1000L));

        // The avatar and the nickname share one listener that opens that user's moment list.
        holder.replierIcon.setOnClickListener(onClickListener);
        holder.replierName.setOnClickListener(onClickListener);
    }

    private void bindReplyView(View convertView, final CommentViewHolder holder,
            final Notification item) {
        bindCommonFields(holder, item);
        holder.commentMsg.setVisibility(View.GONE);
        holder.secondCommentMsg.setVisibility(View.VISIBLE);
        // Builds two spans, sMessage then sContent, each with its own colour, in the second text
        // line; the first line stays hidden.
        holder.secondCommentMsg.setText(
                SpanUtils.buildSpannable(new SpanUtils.SpanItem(item.sMessage, 0xff999999),
                        new SpanUtils.SpanItem(item.sContent, 0xff666666)));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // iType 5 or 2 opens sPicJumpUrl, 6 shows a deleted toast, and any other value makes the
        // picture tap do nothing.
        holder.momentPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.iType == 5 || item.iType == 2) {
                    UrlActionRouter.handleUrl(context, item.sPicJumpUrl);
                } else if (item.iType == 6) {
                    ToastHelper.showError("啊哦！该评论已被删除~");
                }
            }
        });
    }

    private void bindNoticeView(View convertView, final CommentViewHolder holder,
            final Notification item) {
        bindCommonFields(holder, item);
        holder.commentMsg.setVisibility(View.GONE);
        holder.secondCommentMsg.setVisibility(View.VISIBLE);
        holder.secondCommentMsg.setText(
                SpanUtils.buildSpannable(new SpanUtils.SpanItem(item.sMessage, 0xff999999),
                        new SpanUtils.SpanItem(item.sContent, 0xff666666)));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.momentPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the reply style, every iType except 6 opens sPicJumpUrl.
                if (item.iType == 6) {
                    ToastHelper.showError("啊哦！内容已被删除~");
                } else {
                    UrlActionRouter.handleUrl(context, item.sPicJumpUrl);
                }
            }
        });
    }

    private void bindMomentView(View convertView, final CommentViewHolder holder,
            final Notification item) {
        bindCommonFields(holder, item);
        // Shows sMessage and sContent as two plain lines, without spans.
        holder.commentMsg.setVisibility(View.VISIBLE);
        holder.secondCommentMsg.setVisibility(View.VISIBLE);
        holder.commentMsg.setText(item.sMessage);
        holder.secondCommentMsg.setText(item.sContent);

        // For iType 7, a row tap opens sPicJumpUrl only when iMomSrc is 4. iType 14 opens sUrl.
        // Any other iType opens sPicJumpUrl when iMomSrc is 4 or iType is 12 or 13, so iType 12
        // with iMomSrc 0 opens it, while iType 7 with iMomSrc 0 does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.iType == 7) {
                    if (item.iMomSrc == 4) {
                        UrlActionRouter.handleUrl(context, item.sPicJumpUrl);
                    }
                } else if (item.iType == 14) {
                    UrlActionRouter.handleUrl(context, item.sUrl);
                } else {

                    if (item.iMomSrc == 4) {
                        UrlActionRouter.handleUrl(context, item.sPicJumpUrl);
                    } else if (item.iType == 12 || item.iType == 13) {
                        UrlActionRouter.handleUrl(context, item.sPicJumpUrl);
                    }
                }
            }
        });

        holder.momentPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.iType == 6) {
                    ToastHelper.showError("啊哦！该评论/帖子已被删除");
                } else {
                    UrlActionRouter.handleUrl(context, item.sPicJumpUrl);
                }
            }
        });
    }
}
