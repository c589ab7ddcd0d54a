package yang.brickfw;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the view of one brick and shows a BrickInfo in it.
 */
public abstract class AbstractBrickHolder extends RecyclerView.ViewHolder {

    public AbstractBrickHolder(View itemView) {
        super(itemView);
    }

    public abstract void setBrickInfo(BrickInfo brickInfo);

    public abstract void setBrickInfoPayload(BrickInfo brickInfo, Object payload);

    public abstract void onViewRecycled();
}
