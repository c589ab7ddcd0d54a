/*
 * Shows a list of strings as a grid of selectable text cells and reports clicks on them. The first
 * call to setTextList creates the adapter and a click handler. Later calls only replace the data.
 * Each string is wrapped in a GridItem whose flag picks the cell background. A click moves the
 * selection to the tapped cell, redraws the grid and then tells the registered listener. The
 * styling setters forward to the adapter only once it exists, so they work only after setTextList.
 */
package com.yy.mobile.ui.widget.keyboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.yy.mobile.framework.R;
import com.yy.mobile.ui.utils.DimensUtils;

import java.util.ArrayList;
import java.util.List;

public class TextGridView extends GridView {

    private TextItemClickListener  mItemClickListener;

    private StringGridAdapter mAdapter;

    public TextGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextGridView(Context context) {
        super(context);
    }

    /**
     * Only index 0 starts selected, so ["a","b","c"] gives a selected and b and c unselected. An
     * empty source gives an empty list.
     */
    private  List<StringGridAdapter.GridItem> getWrapItemList(List<String> src){
        List<StringGridAdapter.GridItem> des = new ArrayList<>();
        int size = src.size();
        for(int i=0; i<size; ++i) {
            String str = src.get(i);
            if(i==0)
                des.add(new StringGridAdapter.GridItem(str, true));
            else
                des.add(new StringGridAdapter.GridItem(str, false));
        }
        return  des;
    }

    public  void setTextList(List<String> textList){
        // The adapter and click handler are built once per view. Repeat calls skip this block and
        // keep the same listener.
        if(mAdapter==null) {
            mAdapter = new StringGridAdapter(getContext());
            setAdapter(mAdapter);
            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  List<StringGridAdapter.GridItem> list = mAdapter.getDataList();
                    int count = list.size();
                    // Each item's flag becomes whether its index equals position. Clicking index 2
                    // of 4 clears 0, 1 and 3 and sets 2.
                    if (count > position) {
                        for(int i=0; i<count; ++i) {
                            StringGridAdapter.GridItem item = list.get(i);
                            item.setSelected(i==position);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                   // Runs after the selection is updated and the redraw is requested. It passes
                   // the clicked item's text and index.
                   if(mItemClickListener !=null){
                       mItemClickListener.onClick(list.get(position).strText, position);
                   }
                }
            });
        }
        // New data resets the selection to the first item.
        mAdapter.setDataList(getWrapItemList(textList));
    }

    public void setTextItemClickListener(TextItemClickListener listener){
        mItemClickListener = listener;
    }

    /**
     * This does nothing before setTextList. The value is in dip and is applied only to cells
     * inflated afterwards.
     */
    public  void setTextItemHeight(int height){
        if(mAdapter!=null) {
            mAdapter.setItemHeight(height);
        }
    }

    /**
     * Takes effect on the next bind, because getView reads the resource id each time.
     */
    public  void setTextItemNormalRes(int normalRes){
        if(mAdapter!=null){
            mAdapter.setItemNormalRes(normalRes);
        }
    }

    public  void setTextItemSelectRes(int selectRes){
        if(mAdapter!=null){
            mAdapter.setItemSelectRes(selectRes);
        }
    }

    public interface TextItemClickListener {
        void onClick(String strValue, int index);
    }

    public static class StringGridAdapter extends BaseAdapter {

        private Context mContext;

        private  List<GridItem> mDataList = new ArrayList<>();


        /**
         * In dip. It is converted to pixels when a cell view is first inflated.
         */
        private int  mItemHeight             = 50;
        private int  mNormalResId            = R.drawable.btn_input_select_normal;
        private int  mSelectResId            = R.drawable.btn_input_select_selected;

        public StringGridAdapter(Context context) {
            super();
            mContext = context;
        }


        @Override
        public int getCount() {
            // mDataList can become null, because setDataList stores whatever it is given.
            if(mDataList==null)
                return  0;
            return mDataList.size();
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemViewHolder holder = null;
            // New cells get a holder stored in their tag and their height set once. Recycled cells
            // reuse that holder, so their height does not change.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_grid_select, null);
                holder   =  new GridItemViewHolder();
                holder.itemTextView = convertView.findViewById(R.id.txt_grid);
                holder.itemTextView.setHeight(DimensUtils.dip2pixel(convertView.getContext(), mItemHeight));
                convertView.setTag(holder);
            } else {
                holder = (GridItemViewHolder) convertView.getTag();
            }

            GridItem item = getItem(position);
            // Null or empty text is shown as an empty string.
            if (!TextUtils.isEmpty(item.strText)) {
                holder.itemTextView.setText(item.strText);
            } else {
                holder.itemTextView.setText("");
            }
            // The background is set on every bind, so a recycled cell never keeps the previous
            // item's state.
            if(item.isSelected()) {
                holder.itemTextView.setBackgroundResource(mSelectResId);
           } else {
                holder.itemTextView.setBackgroundResource(mNormalResId);
            }


            return convertView;
        }

        public static  class GridItemViewHolder {
            TextView itemTextView;
        }

        /**
         * The list is stored as given, not copied. The click handler then changes the selection
         * flags of these same item objects.
         */
        public void setDataList(List<GridItem> list){
            this.mDataList = list;
            notifyDataSetChanged();
        }

        @Override
        public GridItem getItem(int position) {
            // Returns null for an empty list. A position out of range on a non-empty list throws
            // from List.get.
            if(mDataList!=null && !mDataList.isEmpty()) {
                return mDataList.get(position);
            }
            return  null;
        }

        public List<GridItem> getDataList(){
            return  mDataList;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public  void setItemHeight(int height){
            mItemHeight = height;
        }

        public  void setItemNormalRes(int resId){
            mNormalResId = resId;
        }

        public  void setItemSelectRes(int resId){
            mSelectResId = resId;
        }



        /**
         * Pairs a cell's text with its selected flag. Only the view's click handler and the
         * initial wrapping set that flag here.
         */
        public static class GridItem {

            private String strText;
            private boolean selected;

            public  GridItem(String strText, boolean selected){
                this.strText = strText;
                this.selected = selected;
            }

            public String getText() {
                return strText;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public void setText(String strText) {
                this.strText = strText;
            }
        }
    }
}
