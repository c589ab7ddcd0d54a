/*
 * Shows a grid of sticker thumbnails and forwards taps to an OnStickerClickListener. Items come
 * from the fragment arguments when they are Integer resource ids. Otherwise, once the view exists,
 * an EffectBrushViewModel from the hosting EditActivity is observed, and its sticker category
 * fills the list. The loading text shows loading, failure and retry states, and the adapter shares
 * the same list, so changes only need notifyDataSetChanged.
 */
package com.vi.minivideo.main.camera.edit.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vi.baseui.utils.ToastHelper;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.edit.EditActivity;
import com.vi.minivideo.main.camera.edit.model.LocalEffectCategory;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.vi.minivideo.main.camera.edit.model.StickerGroupExpandJson;
import com.vi.minivideo.main.camera.edit.viewmodel.ActionResult;
import com.vi.minivideo.main.camera.edit.viewmodel.EffectBrushViewModel;
import com.vi.minivideo.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸grid界面
 */
public class StickerGridFragment<T> extends Fragment {
    /**
     * Created in onCreateView and shared by reference with the adapter; mutate it in place rather
     * than replacing it, or the grid will not see the changes.
     */
    private List<T> items;
    private GridView gridView;
    private TextView loadingText;
    private OnStickerClickListener stickerClickListener;
    private StickerGridAdapter adapter = null;

    /**
     * Set only in initData, when the host is an EditActivity and the list started empty.
     */
    private EffectBrushViewModel viewModel;

    /**
     * Observer for the view model's load state; each loaded state clears the list and fills it
     * again.
     */
    private void onEffectStateChanged(ActionResult result) {
        if (result == null) {
            return;
        }
        // 4: loaded, 5: failed, 1: loading
        if (result.getState() == 4L) {
            ArrayList<LocalEffectCategory> categories = viewModel.getCategories();
            items.clear();
            List<LocalEffectItem> localEffectItems = new ArrayList<>();
            // Only the first category whose extension type is STICKER supplies items; if none
            // matches, the grid ends up empty.
            for (LocalEffectCategory category : categories) {
                if (category.category.getExtendObj().type == StickerGroupExpandJson.StickerType.STICKER) {
                    localEffectItems = category.icons;
                    break;
                }
            }
            for (LocalEffectItem item : localEffectItems) {
                // Each item is passed to prepareLocalEffect as it is listed, before any tap.
                viewModel.prepareLocalEffect(item);
                items.add((T) item);
            }
            adapter.notifyDataSetChanged();
            loadingText.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else if (result.getState() == 5L) {
            loadingText.setVisibility(View.VISIBLE);
            // A positive tips value is used as a string resource id; zero or less falls back to
            // the generic retry message.
            if (result.getTips() > 0) {
                loadingText.setText(result.getTips());
            } else {
                loadingText.setText(R.string.no_data_click_refresh);
            }
            // Only the failed state makes the text clickable for a retry; the loading state
            // removes the listener again.
            loadingText.setOnClickListener(this::onRetryClick);
        } else if (result.getState() == 1L) {
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setOnClickListener(null);
            loadingText.setText(R.string.loading);
        }
    }

    /**
     * A LocalEffectItem in any state other than 5 is prepared again and a downloading toast is
     * shown instead of reporting the tap; all other items, including Integer ids, go straight to
     * the listener. With no listener set, taps do nothing.
     */
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (stickerClickListener != null) {
            Object itemObject = items.get(position);
            if (itemObject instanceof LocalEffectItem) {
                LocalEffectItem item = (LocalEffectItem) itemObject;
                if (item.state != 5) {
                    viewModel.prepareLocalEffect(item);
                    ToastHelper.showToastResource(R.string.downloading);
                    return;
                }
            }
            stickerClickListener.onStickerClick(items.get(position), position);
        }
    }

    /**
     * Items are stored only when the list is non-empty and its first element is an Integer; any
     * other item type is dropped, so such fragments start empty and load through the view model.
     */
    public static <T> StickerGridFragment<T> newInstance(@Nullable ArrayList<T> items, int entrance, String stickerUrl) {
        Bundle args = new Bundle();
        if (null != items && !items.isEmpty()) {
            Object obj = items.get(0);
            if (obj instanceof Integer) {
                args.putIntegerArrayList("PARAM_STICKER_LIST", (ArrayList<Integer>) items);
            }
        }
        args.putString("PARAM_STICKER_URL", stickerUrl);
        args.putInt("PARAM_ENTRANCE_ID", entrance);
        StickerGridFragment<T> f = new StickerGridFragment<>();
        f.setArguments(args);
        return f;
    }

    private void initData() {
        EditActivity activity = (EditActivity) getActivity();
        Bundle arguments = getArguments();
        // Skips the view model when items came from arguments, so grids of resource ids never
        // observe or reload effect data.
        if (activity != null && arguments != null && items.isEmpty()) {
            // A missing URL or entrance falls back to a fixed default; the entrance default is 2.
            String stickerUrl = arguments.getString("PARAM_STICKER_URL", "http://stickers.example/decal/common");
            viewModel = activity.getEffectBrushModel(arguments.getInt("PARAM_ENTRANCE_ID", 2), stickerUrl);
            // Observing with the fragment as owner ties the callback to its lifecycle;
            // reloadEffectData then starts the first load.
            viewModel.getLoadStateLiveData().observe(this, this::onEffectStateChanged);
            viewModel.reloadEffectData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View view = inflater.inflate(R.layout.fragment_sticker_grid, container, false);
        loadingText = view.findViewById(R.id.loading_text);
        gridView = view.findViewById(R.id.sticker_grid_view);
        gridView.setOnItemClickListener(this::onItemClick);
        loadingText.setVisibility(View.GONE);
        // Reads back the integer list stored by newInstance; when that is absent, the list starts
        // as a new empty one.
        items = bundle != null ? (List<T>) bundle.get("PARAM_STICKER_LIST") : null;
        if (items == null) {
            items = new ArrayList<>();
        }
        adapter = new StickerGridAdapter(getContext(), items);
        gridView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs here, after onCreateView, because it needs the items list and views
        // created there.
        initData();
    }

    private void onRetryClick(View v) {
        viewModel.reloadEffectData();
    }

    public void setStickerClickListener(OnStickerClickListener stickerClickListener) {
        this.stickerClickListener = stickerClickListener;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class StickerGridAdapter extends BaseAdapter {

        private Context context;
        private List<String> data;

        StickerGridAdapter(Context context, List data) {
            this.context = context;
            this.data = data;
        }

        private class ViewHolder {
            ImageView imageView;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and tagged with its holder once; recycled rows reuse the
            // tagged ImageView.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.simple_gridview_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.imageView = convertView.findViewById(R.id.image_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Object itemObject = getItem(position);
            // Renders by runtime type: effect items load their thumbnail with a placeholder,
            // Integers are drawable resources and Bitmaps are set directly; any other type leaves
            // the recycled image unchanged.
            if (itemObject instanceof LocalEffectItem) {
                ImageUtils.loadImage(viewHolder.imageView, ((LocalEffectItem) itemObject).info.thumb, R.drawable.panel_buffer_image);
            } else if (itemObject instanceof Integer) {
                ImageUtils.loadResource(viewHolder.imageView, (Integer) itemObject);
            } else if (itemObject instanceof Bitmap) {
                viewHolder.imageView.setImageBitmap(((Bitmap) itemObject));
            }
            return convertView;
        }
    }

    public interface OnStickerClickListener {
        void onStickerClick(Object item, int position);
    }
}
