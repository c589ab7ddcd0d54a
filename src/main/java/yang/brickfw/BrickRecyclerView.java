package yang.brickfw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView of bricks: each BrickInfo is shown by the holder that the builder of its type
 * makes, and the clicks and events of the views go to the event owner's methods through the event
 * binder registered for the owner's class. Builders and binders are those BrickInitializer lists.
 */
public class BrickRecyclerView extends RecyclerView {

    private static final Map<String, AbstractBrickBuilder> BUILDERS = new HashMap<>();
    private static final Map<String, AbstractBrickEventBinder> BINDERS = new HashMap<>();

    private final List<BrickInfo> brickList = new ArrayList<>();
    private final List<String> types = new ArrayList<>();
    private final BrickAdapter adapter = new BrickAdapter();
    private Object eventHandler;
    private int orientation = VERTICAL;

    public BrickRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public BrickRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrickRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadRegistry();
        setAdapter(adapter);
        addItemDecoration(new BrickRecyclerItemDecoration());
    }

    /** The bricks of the app are those BrickInitializer lists; they are registered when first needed. */
    private static synchronized void loadRegistry() {
        if (!BUILDERS.isEmpty()) {
            return;
        }
        BrickInitializer.initBrickBuilderMap(BUILDERS);
        BrickInitializer.initBrickBinderMap(BINDERS);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** A grid of spanCount spans; a brick takes spanCount / its columns of them. */
    public void setNormalLayout(Context context, final int spanCount) {
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount, orientation, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                BrickInfo info = getBrickInfo(position);
                int columns = info == null ? 1 : Math.max(1, info.getColumns());
                return Math.max(1, spanCount / columns);
            }
        });
        setLayoutManager(layoutManager);
    }

    /** The component or fragment whose methods handle the bricks' clicks and events. */
    public void setEventHandler(Object eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setDefaultAnimator(boolean enable) {
        setItemAnimator(enable ? new DefaultItemAnimator() : null);
    }

    public void setBrickList(List<BrickInfo> list) {
        brickList.clear();
        if (list != null) {
            brickList.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /** Shows every object of data as a brick of one type. */
    public void setSingleTypeData(String type, List<?> data) {
        List<BrickInfo> list = new ArrayList<>();
        if (data != null) {
            for (Object extra : data) {
                list.add(new BrickInfo(type, extra));
            }
        }
        setBrickList(list);
    }

    public List<BrickInfo> getCompletedBrickInfoList() {
        return brickList;
    }

    public BrickInfo getBrickInfo(int position) {
        return position >= 0 && position < brickList.size() ? brickList.get(position) : null;
    }

    public int getCount() {
        return brickList.size();
    }

    public void update() {
        adapter.notifyDataSetChanged();
    }

    public void updateItem(int position) {
        adapter.notifyItemChanged(position);
    }

    public void updateItem(int position, Object payload) {
        adapter.notifyItemChanged(position, payload);
    }

    /** The place of a holder's brick in the list and among the bricks of its type; null when unbound. */
    public BrickPositionInfo getBrickPosition(AbstractBrickHolder holder) {
        int position = holder.getAdapterPosition();
        BrickInfo info = getBrickInfo(position);
        if (info == null) {
            return null;
        }
        BrickPositionInfo positionInfo = new BrickPositionInfo();
        positionInfo.position = position;
        positionInfo.count = brickList.size();
        for (int i = 0; i < brickList.size(); i++) {
            if (brickList.get(i).getType().equals(info.getType())) {
                if (i == position) {
                    positionInfo.positionInType = positionInfo.countInType;
                }
                positionInfo.countInType++;
            }
        }
        return positionInfo;
    }

    private class BrickAdapter extends Adapter<AbstractBrickHolder> {

        @Override
        public int getItemViewType(int position) {
            String type = brickList.get(position).getType();
            int index = types.indexOf(type);
            if (index < 0) {
                types.add(type);
                index = types.size() - 1;
            }
            return index;
        }

        @NonNull
        @Override
        public AbstractBrickHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            String type = types.get(viewType);
            AbstractBrickBuilder builder = BUILDERS.get(type);
            if (builder == null) {
                throw new IllegalArgumentException("no brick builder for type " + type);
            }
            return builder.create(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull AbstractBrickHolder holder, int position) {
            BrickInfo info = brickList.get(position);
            holder.setBrickInfo(info);
            bindEvents(holder, info);
        }

        @Override
        public void onBindViewHolder(@NonNull AbstractBrickHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
                return;
            }
            BrickInfo info = brickList.get(position);
            for (Object payload : payloads) {
                holder.setBrickInfoPayload(info, payload);
            }
        }

        @Override
        public void onViewRecycled(@NonNull AbstractBrickHolder holder) {
            holder.onViewRecycled();
        }

        @Override
        public int getItemCount() {
            return brickList.size();
        }

        private void bindEvents(AbstractBrickHolder holder, BrickInfo info) {
            if (eventHandler == null) {
                return;
            }
            AbstractBrickEventBinder binder = BINDERS.get(eventHandler.getClass().getName());
            if (binder != null) {
                binder.bindBrickOnItemClick(eventHandler, holder.itemView, info);
                binder.bindBrickOnItemLongClick(eventHandler, holder.itemView, info);
                binder.bindBrickOnEvent(eventHandler, holder.itemView, info);
            }
        }
    }
}
