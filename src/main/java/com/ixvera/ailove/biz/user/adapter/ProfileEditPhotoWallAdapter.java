/*
 * Feeds a grid of selected photos and videos to a list-style view. getView inflates or reuses an
 * item layout through a ViewHolder, then shows the add tile, an image cover, or a video cover with
 * a play badge according to the item's type, and loads the cover from the item's path. Each delete
 * button carries its row position as a tag. One shared click listener reads that tag and passes it
 * to the OnItemDelListener set through setOnItemDelListener.
 */
package com.ixvera.ailove.biz.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.BaseDataAdapter;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.xfixed.discovery.bean.PostSelectedResourceBean;

public class ProfileEditPhotoWallAdapter extends BaseDataAdapter<PostSelectedResourceBean> {

    public interface OnItemDelListener {
        void itemDel(int position);
    }

    class ViewHolder {
        View btnDelRes;
        View btnAddRes;
        View btnPlayVideo;
        SimpleDraweeView coverView;

        public ViewHolder(View layout) {
            btnDelRes = layout.findViewById(R.id.btn_del_res);
            btnAddRes = layout.findViewById(R.id.btn_add_res);
            btnPlayVideo = layout.findViewById(R.id.btn_play_video);
            coverView = layout.findViewById(R.id.res_cover);

            // Each cell is a square a third of the screen width after 28dp of spacing is taken
            // off; for example, a 1080px screen where 28dp is 84px gives (1080 - 84) / 3 = 332px.
            int w = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(context, 28.0f)) / 3;
            layout.setLayoutParams(new AbsListView.LayoutParams(w, w));
        }
    }

    class ItemDelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is the position written in getView, so this reports the row the recycled
            // button last showed; nothing is reported while no listener is set.
            int position = (Integer) v.getTag();
            if (itemDelListener != null) {
                itemDelListener.itemDel(position);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.post_selected_res_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PostSelectedResourceBean item = getItem(position);
        // 0: add button, 1: image, 2: video
        switch (item.mType) {
            case 0:
                holder.coverView.setVisibility(View.GONE);
                holder.btnAddRes.setVisibility(View.VISIBLE);
                holder.btnPlayVideo.setVisibility(View.GONE);
                holder.btnDelRes.setVisibility(View.GONE);
                break;
            case 1:
                holder.coverView.setVisibility(View.VISIBLE);
                holder.btnAddRes.setVisibility(View.GONE);
                holder.btnPlayVideo.setVisibility(View.GONE);
                holder.btnDelRes.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.coverView.setVisibility(View.VISIBLE);
                holder.btnAddRes.setVisibility(View.GONE);
                holder.btnPlayVideo.setVisibility(View.VISIBLE);
                holder.btnDelRes.setVisibility(View.VISIBLE);
                break;
        }
        // The tag is rewritten on every bind because the same convertView is reused for other
        // positions.
        holder.btnDelRes.setTag(position);
        holder.btnDelRes.setOnClickListener(clickListener);
        // The cover is loaded even for the add tile, where it stays hidden.
        ImageSelectorUtil.loadPathDefaultSize(holder.coverView, item.mPath);
        return convertView;
    }

    private View.OnClickListener clickListener;
    private OnItemDelListener itemDelListener;

    public ProfileEditPhotoWallAdapter(Context context) {
        super(context);
        // One listener instance serves every row and tells rows apart only through the view tag.
        clickListener = new ItemDelClickListener();
    }

    public void setOnItemDelListener(OnItemDelListener listener) {
        this.itemDelListener = listener;
    }

}
