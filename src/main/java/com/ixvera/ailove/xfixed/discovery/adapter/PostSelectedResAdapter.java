/*
 * Shows a grid of resources picked for a post, each as a square cell whose visible controls depend
 * on the bean's mType. getView reuses a ResViewHolder kept in the view tag, sets controls by type,
 * and tags the delete button with the position; a tap on it reaches OnItemDelListener with that
 * position. getSelectedResources returns the beans whose mType is not 0, which leaves out the cell
 * showing the add button.
 */
package com.ixvera.ailove.xfixed.discovery.adapter;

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

import java.util.ArrayList;
import java.util.List;

public class PostSelectedResAdapter extends BaseDataAdapter<PostSelectedResourceBean> {
    private OnItemDelListener itemDelListener;

    public PostSelectedResAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.post_selected_res_item, parent, false);
            holder = new ResViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ResViewHolder) convertView.getTag();
        }

        PostSelectedResourceBean resourceBean = getItem(position);

        // Type 0 shows only the add button, 1 a cover with delete, 2 a cover with play and delete;
        // any other type keeps whatever visibility the recycled view last had.
        switch (resourceBean.mType) {
            case 0:
                holder.coverView.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);
                holder.playButton.setVisibility(View.GONE);
                holder.delButton.setVisibility(View.GONE);
                break;
            case 1:
                holder.coverView.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.delButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.coverView.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.VISIBLE);
                holder.delButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The position is set on each bind, so a recycled view reports its current row, not the
        // one it was created for.
        holder.delButton.setTag(position);
        holder.delButton.setOnClickListener(deleteClickListener);
        // The cover is loaded for every type, including type 0 where it is hidden.
        ImageSelectorUtil.loadPathDefaultSize(holder.coverView, resourceBean.mPath);
        return convertView;
    }

    public ArrayList<PostSelectedResourceBean> getSelectedResources() {
        ArrayList<PostSelectedResourceBean> list = new ArrayList<>();
        List<PostSelectedResourceBean> mList = getItems();
        for (int i = 0; i < mList.size(); i++) {
            // Kept beans stay in the adapter's list order.
            if (mList.get(i).mType != 0) {
                list.add(mList.get(i));
            }
        }
        return list;
    }

    public void setOnItemDelListener(OnItemDelListener listener) {
        this.itemDelListener = listener;
    }

    class ResViewHolder {
        View delButton;
        View addButton;
        View playButton;
        SimpleDraweeView coverView;

        public ResViewHolder(View convertView) {
            delButton = convertView.findViewById(R.id.btn_del_res);
            addButton = convertView.findViewById(R.id.btn_add_res);
            playButton = convertView.findViewById(R.id.btn_play_video);
            coverView = convertView.findViewById(R.id.res_cover);
            // Three cells fit across the screen after 28 dp of margin; e.g. a 1080 px screen where
            // 28 dp is 84 px gives (1080 - 84) / 3 = 332 px per side.
            int width = (ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(context, 28.0F)) / 3;

            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, width);
            convertView.setLayoutParams(lp);
        }
    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            if (itemDelListener != null)
                itemDelListener.itemDel(position);
        }
    };

    public interface OnItemDelListener {
        void itemDel(int position);
    }
}
