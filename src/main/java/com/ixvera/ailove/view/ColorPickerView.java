/*
 * A RecyclerView of colour swatches. Each row's ColorCircleView shows one colour, and a check mask
 * marks the selected position. A tap stores the position in the adapter, rebinds every row,
 * records the colour and notifies the listener. setSelectedColor does the same by colour value.
 * Colours come from setColorList, and the default layout is a horizontal list.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvera.ailove.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends RecyclerView {
    /**
     * The None variant starts with 0, which ColorCircleView draws as the transparency pattern.
     */
    public static final int[] presetColors = {0xFFFFFFFF, 0xFF000000, 0xffff4948, 0xffff7d3e, 0xffffdd46, 0xff3fde82, 0xff4fe7f2, 0xff6cb0ff, 0xffbd8cff};
    public static final int[] presetColorsWithNone = {0x00000000, 0xFFFFFFFF, 0xFF000000, 0xffff4948, 0xffff7d3e, 0xffffdd46, 0xff3fde82, 0xff4fe7f2, 0xff6cb0ff, 0xffbd8cff};

    /**
     * Backing list handed to the adapter; setColorList refills it in place.
     */
    List<Integer> colors = new ArrayList<>();

    ColorAdapter adapter;

    /**
     * Screen density, used to turn a 1 dp border into pixels.
     */
    float density = 0.0f;

    /**
     * White until setColorList, a tap or setSelectedColor changes it.
     */
    int selectedColor = 0xffffffff;

    public interface OnColorSelectedListener {
        void onColorSelected(ColorPickerView pickerView, int color);
    }

    OnColorSelectedListener colorListener;

    public ColorPickerView(Context context) {
        super(context);
        setup(context);
    }

    public ColorPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public ColorPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        adapter = new ColorAdapter();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A full rebind is needed so both the old and the new check mask update.
                ColorPickerView.this.adapter.setSelectedPosition(position);
                ColorPickerView.this.adapter.notifyDataSetChanged();
                selectedColor = ColorPickerView.this.adapter.getData().get(position);
                if (colorListener != null) {
                    colorListener.onColorSelected(ColorPickerView.this, selectedColor);
                }
            }
        });

        setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        setAdapter(adapter);
    }

    /**
     * Mode 1 is a horizontal list, 2 a vertical list, and 3 a grid with columnCount clamped to at
     * least 1. Other values keep the current manager. The adapter is set again in every case.
     */
    public void setLayoutMode(int mode, int columnCount) {

        switch (mode) {
            case 1:
                setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                break;
            case 2:
                setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                break;
            case 3:
                setLayoutManager(new GridLayoutManager(getContext(), columnCount <= 0 ? 1 : columnCount));
                break;
        }

        setAdapter(adapter);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.colorListener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private class ColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        private int selectedPosition = 0;

        ColorAdapter() {
            super(R.layout.color_picker_item);
        }

        /**
         * White and 0 get a light 1 dp border so they stay visible against a light background. At
         * density 2.75 that is (int)(2.75 + 0.5) = 3 px. Other colours set the width to 0 because
         * recycled views may still carry a border from an earlier bind.
         */
        @Override
        protected void convert(BaseViewHolder helper, Integer item) {

            helper.setVisible(R.id.iv_checked_mask, selectedPosition == helper.getAdapterPosition());


            ColorCircleView colorCircleView = helper.getView(R.id.color_circle_view);
            colorCircleView.setColor(item);
            colorCircleView.setPosition(helper.getAdapterPosition());

            if (Color.WHITE == item || item == 0) {
                colorCircleView.setBorderColor(0xffededed);
                colorCircleView.setBorderWidth((int) (density * 1f + 0.5));
            } else {
                colorCircleView.setBorderWidth(0);
            }
        }

        void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }
    }

    /**
     * Needs a non-empty array, since colorArray[0] throws on an empty one. The first colour
     * becomes selected without calling the listener.
     */
    public void setColorList(int[] colorArray) {

        colors.clear();

        for( int color : colorArray ){
            colors.add(color);
        }

        selectedColor = colorArray[0];
        adapter.setSelectedPosition(0);
        adapter.setNewData(colors);
    }

    /**
     * Linear search for the first matching colour, so duplicates resolve to the lowest index. An
     * unknown colour changes nothing and sends no callback; a match notifies the listener just as
     * a tap would.
     */
    public void setSelectedColor(int selectedColor) {

        if( colors != null && adapter != null ){

            boolean find = false;
            int i = 0;

            for( i = 0; i < colors.size(); i++ ){
                if( colors.get(i) == selectedColor ){
                    find = true;
                    break;
                }
            }

            if( !find ){
                return;
            }

            this.selectedColor = selectedColor;
            adapter.setSelectedPosition(i);
            adapter.notifyDataSetChanged();
            if (colorListener != null) {
                colorListener.onColorSelected(ColorPickerView.this, this.selectedColor);
            }
        }
    }
}
