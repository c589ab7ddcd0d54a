/*
 * Builds a fixed-width dropdown menu in a PopupWindow from parallel arrays of labels and icon
 * resource ids. Builder collects the arrays and a listener. build() inflates the container and
 * appends one row per label, with a divider between rows. Each row reports its index and label
 * through the window's listener, then dismisses the window.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.DensityUtil3;

/**
 * 菜单的弹框
 */

public class MenuPopupWindow extends PopupWindow {

    /**
     * Read on each row click rather than captured at build time, so setItemClickListener after
     * build() still takes effect; null means a click only dismisses.
     */
    OnItemClickListener itemClickListener;

    private MenuPopupWindow(Context context) {

    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * index counts positions in the items array, so dividers are not included.
     */
    public interface OnItemClickListener{
        void onItemClick(int index,CharSequence text);
    }

    public static class Builder{

        Context context;
        CharSequence[] items;
        int[] iconResIds;
        OnItemClickListener listener;

        public Builder(Context context){
            this.context = context;
        }

        /**
         * Both arrays are stored as given and read only when build() runs. iconResIds may be null
         * or shorter than items; rows without an id keep the layout's default image.
         */
        public Builder setItemsAndIcons(CharSequence[] items,int[] iconResIds){
            this.items = items;
            this.iconResIds = iconResIds;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener){
            this.listener = listener;
            return this;
        }

        /**
         * Each call creates a new window and new views from the current builder state. With items
         * null or empty, the window holds only the empty inflated container.
         */
        public MenuPopupWindow build(){
            final MenuPopupWindow popupWindow = new MenuPopupWindow(context);
            final LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.menu_popup_window, null, false);
            popupWindow.setWidth(DensityUtil3.dpToPx(150.0F));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(contentView);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setItemClickListener(listener);
            Bitmap bitmap = null;
            // A drawable from a null bitmap gives the window a non-null background that draws
            // nothing, which older platform releases need for outside touches to dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(),bitmap));
            if (items != null){
                for (int i = 0 ; i < items.length ; i++){
                    // For three labels the container gets row, divider, row, divider, row: five
                    // children, each divider 1dp tall in light grey.
                    if (i!=0){//如果不是第一个添加一条分隔线
                        View view = new View(context);
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil3.dpToPx(1.0F)));
                        view.setBackgroundColor(0xffd0d0d0);
                        contentView.addView(view);
                    }
                    // Copied into finals so each row's listener keeps its own index and label.
                    final int position = i;
                    final CharSequence text = items[i];
                    View itemView = inflater.inflate(R.layout.menu_item_popup_window,contentView,false);
                    TextView textView = itemView.findViewById(R.id.textview);
                    ImageView imageView = itemView.findViewById(R.id.imageview);
                    textView.setText(text);
                    if (iconResIds != null && i < iconResIds.length){
                        int iconResId = iconResIds[i];
                        // If assigning the icon throws, the text's padding is cleared.
                        try {
                            imageView.setImageResource(iconResId);
                        }catch (Exception e){
                            e.printStackTrace();
                            textView.setPadding(0,0,0,0);
                        }
                    }
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popupWindow.getItemClickListener() != null){
                                popupWindow.getItemClickListener().onItemClick(position,text);
                            }
                            popupWindow.dismiss();
                        }
                    });
                    contentView.addView(itemView);
                }
            }
            return popupWindow;
        }
    }

}
