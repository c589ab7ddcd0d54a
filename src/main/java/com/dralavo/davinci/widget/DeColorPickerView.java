package com.dralavo.davinci.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row (or grid) of colour swatches; a tap selects one and tells the listener. Colour 0 is the
 * "none" swatch.
 */
public class DeColorPickerView extends RecyclerView {

    public static final int[] SWATCH_COLORS = {
            Color.BLACK, Color.WHITE, 0xffff4d4f, 0xffff9c2b, 0xffffd12b, 0xff52c41a,
            0xff13c2c2, 0xff1890ff, 0xff722ed1, 0xffeb2f96};

    public static final int[] SWATCH_COLORS_WITH_NONE = {
            0, Color.BLACK, Color.WHITE, 0xffff4d4f, 0xffff9c2b, 0xffffd12b, 0xff52c41a,
            0xff13c2c2, 0xff1890ff, 0xff722ed1, 0xffeb2f96};

    public interface OnColorSelectedListener {
        void onColorSelected(DeColorPickerView view, int color);
    }

    private int[] colors = SWATCH_COLORS;
    private int selectedColor = Color.BLACK;
    private OnColorSelectedListener listener;
    private final float density;

    public DeColorPickerView(@NonNull Context context) {
        this(context, null);
    }

    public DeColorPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        setAdapter(new SwatchAdapter());
    }

    /** Type 1 a horizontal row, 2 a vertical list, 3 a grid of columnCount columns. */
    public void setLayoutType(int type, int columnCount) {
        if (type == 1) {
            setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
        } else if (type == 2) {
            setLayoutManager(new LinearLayoutManager(getContext(), VERTICAL, false));
        } else if (type == 3) {
            setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, columnCount)));
        }
    }

    public void setColorList(int[] colors) {
        this.colors = colors;
        getAdapter().notifyDataSetChanged();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        getAdapter().notifyDataSetChanged();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    private class SwatchAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            int size = (int) (32 * density);
            MarginLayoutParams lp = new MarginLayoutParams(size, size);
            lp.setMargins((int) (6 * density), (int) (6 * density), (int) (6 * density), (int) (6 * density));
            view.setLayoutParams(lp);
            return new ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final int color = colors[position];
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            boolean selected = color == selectedColor;
            circle.setStroke((int) ((selected ? 3 : 1) * density), selected ? 0xff1890ff : 0xffdddddd);
            holder.itemView.setBackground(circle);
            holder.itemView.setOnClickListener(v -> {
                setSelectedColor(color);
                if (listener != null) {
                    listener.onColorSelected(DeColorPickerView.this, color);
                }
            });
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }
    }
}
