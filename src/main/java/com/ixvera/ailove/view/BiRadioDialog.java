/*
 * Single-choice list dialog. The constructor builds a fixed-size Dialog once, and a static adapter
 * reads the dialog's own items list and marks one selected index with an icon. Tapping a row moves
 * the mark, closes the dialog and reports the index together with that internal list. Touches
 * outside the dialog do not close it.
 */
package com.ixvera.ailove.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvera.ailove.R;

import java.util.ArrayList;
import java.util.List;

public class BiRadioDialog implements BiDialogInterface{

    private Dialog dialog;
    private Activity activity;
    private TextView titleView;
    private ListView listView;
    private List<String> items = new ArrayList<>();
    private RadioAdapter adapter;
    private OnRadioSelectListener selectListener;

    public BiRadioDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.bi_dialog);
        dialog.setContentView(R.layout.bi_radio_dialog_layout);
        boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is half the display width in landscape and 80% otherwise, measured once here;
        // a 1080 px portrait display gives 864.
        lp.width = (int) (dm.widthPixels * (isLandscape ? 0.5 : 0.8));
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        ViewGroup.MarginLayoutParams contentLp = (ViewGroup.MarginLayoutParams) ((FrameLayout) dialog
                .findViewById(android.R.id.content)).getLayoutParams();
        // A fifth of the display height is left above and below the content frame; a 1920 px
        // display gives 384 on each side.
        int margin = dm.heightPixels / 5;
        contentLp.setMargins(0, margin, 0, margin);
        titleView = dialog.findViewById(R.id.box_radio_dialog_title_tv);
        listView = dialog.findViewById(R.id.box_radio_dialog_content_lv);
        adapter = new RadioAdapter(activity, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marking the row before dismissing keeps the adapter's index in step with the
                // choice the next time the dialog is shown.
                adapter.setSelectedIndex(i);
                dismiss();
                if (selectListener != null) {
                    // The listener gets the internal list itself, which any later setItems call
                    // refills.
                    selectListener.onSelect(BiRadioDialog.this, i, items);
                }
            }
        });
    }


    public BiRadioDialog setItems(List<String> items, int selectedIndex) {
        // Copying before the clear matters when the caller passes back the list it got from
        // onSelect: that list is this.items, and clearing it first would empty the source of the
        // copy.
        List<String> newItems = items == null ? null : new ArrayList<>(items);
        this.items.clear();
        if (newItems != null) {
            this.items.addAll(newItems);
        }
        // setSelectedIndex also calls notifyDataSetChanged, which shows the new items; an index
        // outside 0 to size-1 leaves no row marked.
        adapter.setSelectedIndex(selectedIndex);
        return this;
    }

    @Override
    public void show() {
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

    public BiRadioDialog setSelectListener(OnRadioSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    private static class RadioViewHolder {
        TextView textView;
        ImageView iconView;
    }

    private static class RadioAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<String> items;
        /**
         * Starts at 0, so the first row shows as selected until setItems supplies another index.
         */
        private int selectedIndex = 0;

        public RadioAdapter(Context context, List<String> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            RadioViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so the layout params in the row root's XML are not
                // applied.
                convertView = inflater.inflate(R.layout.bi_raido_dialog_list_item, null);
                holder = new RadioViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.box_raido_dialog_item_text_tv);
                holder.iconView = (ImageView) convertView.findViewById(R.id.box_raido_dialog_item_icon_iv);
                convertView.setTag(holder);
            } else {
                holder = (RadioViewHolder) convertView.getTag();
            }
            holder.textView.setText(items.get(i));
            if (i == selectedIndex) {
                holder.iconView.setImageResource(R.drawable.bi_raido_dialog_selected_icon);
            } else {
                // A recycled row may still carry the icon from another position, so rows that are
                // not selected clear it explicitly.
                holder.iconView.setImageDrawable(null);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }

    public interface OnRadioSelectListener {
        void onSelect(BiRadioDialog dialog, int selectedIndex, List<String> items);
    }

}
