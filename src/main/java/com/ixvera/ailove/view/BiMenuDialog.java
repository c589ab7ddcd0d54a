/*
 * Text menu shown in a dialog. The constructor builds and sizes the Dialog once, and the list
 * adapter reads the same items list that setItems and setItemStrings refill, so each setter ends
 * with notifyDataSetChanged. Tapping a row closes the dialog and reports the chosen MenuItem2
 * together with the tag passed to the last setter. The setters return this, so calls can be
 * chained before show.
 */
package com.ixvera.ailove.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvera.ailove.R;

import java.util.ArrayList;
import java.util.List;

public class BiMenuDialog implements BiDialogInterface {

    private Dialog dialog;
    private Activity activity;
    private TextView titleView;
    private View titleLayout;
    private ListView listView;
    private List<MenuItem2> items = new ArrayList<>();
    private MenuAdapter adapter;
    private OnMenuSelectListener selectListener;
    /**
     * Applied to each row's text only when the row view is first inflated; recycled rows keep the
     * gravity they were created with.
     */
    private int gravity = Gravity.LEFT;
    private boolean titleVisible = false;
    /**
     * Passed back unchanged to the listener; the one-argument setters reset it to null.
     */
    private Object tag;

    public BiMenuDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.bi_dialog);
        dialog.setContentView(R.layout.bi_radio_dialog_layout);
        boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is a share of the display width read at construction: half in landscape and
        // 70% otherwise, so a 1080 px portrait display gives 756. A later rotation does not resize
        // it.
        lp.width = (int) (dm.widthPixels * (isLandscape ? 0.5 : 0.7));
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        titleView = dialog.findViewById(R.id.box_radio_dialog_title_tv);
        titleLayout = dialog.findViewById(R.id.box_radio_dialgo_title_layout);
        // The title area is hidden from the start.
        titleLayout.setVisibility(View.GONE);
        listView = dialog.findViewById(R.id.box_radio_dialog_content_lv);
        // The adapter gets this dialog's list object itself, not a copy, so changes to items reach
        // it once it is notified.
        adapter = new MenuAdapter(activity, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The dialog closes before the listener runs, so the listener can reopen or refill
                // it.
                dismiss();
                if (selectListener != null) {
                    selectListener.onSelect(BiMenuDialog.this, items.get(i), tag);
                }
            }
        });
    }


    public BiMenuDialog setItems(List<MenuItem2> items) {
        return setItems(items, null);
    }

    public BiMenuDialog setItems(List<MenuItem2> items, Object tag) {
        this.tag = tag;
        // Elements are copied into the internal list, and a null list leaves the menu empty.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
        return this;
    }

    public BiMenuDialog setItemStrings(String[] itemStrings) {
        return setItemStrings(itemStrings, null);
    }

    public BiMenuDialog setItemStrings(String[] itemStrings, Object tag) {
        this.tag = tag;
        this.items.clear();
        if (itemStrings != null) {
            for (int i = 0, l = itemStrings.length; i < l; i++) {
                // Each string becomes a MenuItem2 built from its array index i, 0 and the string
                // itself.
                MenuItem2 item = new MenuItem2(i, 0, itemStrings[i]);
                items.add(item);
            }
        }
        adapter.notifyDataSetChanged();
        return this;
    }

    @Override
    public void show() {
        // Showing is skipped while the activity is finishing, because a window cannot be added
        // then.
        if (activity == null || activity.isFinishing())
            return;
        dialog.show();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * 设置文字显示位置，默认 LEFT
     *
     * @param gravity {@link Gravity#LEFT},{@link Gravity#CENTER}
     * @return BiMenuDialog
     */
    public BiMenuDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BiMenuDialog setSelectListener(OnMenuSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    private static class MenuViewHolder {
        TextView textView;
        ImageView iconView;
    }

    private class MenuAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<MenuItem2> items;

        public MenuAdapter(Context context, List<MenuItem2> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            MenuViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so the layout params in the row root's XML are not
                // applied.
                convertView = inflater.inflate(R.layout.bi_raido_dialog_list_item, null);
                holder = new MenuViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.box_raido_dialog_item_text_tv);
                if (gravity == Gravity.CENTER) {
                    // Centered text drops its left margin, which would otherwise push it off
                    // center; the cast needs the text view's parent to be a RelativeLayout.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.textView.getLayoutParams();
                    lp.leftMargin = 0;
                }
                holder.textView.setGravity(gravity);
                holder.iconView = (ImageView) convertView.findViewById(R.id.box_raido_dialog_item_icon_iv);
                // Menu rows never show the icon.
                holder.iconView.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (MenuViewHolder) convertView.getTag();
            }
            holder.textView.setText(items.get(i).title);
            return convertView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MenuItem2 getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position.
            return i;
        }
    }

    public interface OnMenuSelectListener {
        void onSelect(BiMenuDialog dialog, MenuItem2 data, Object tag);
    }

}
