/*
 * ScrollBoundaryDecider for SmartRefreshLayout that hands both checks to delegate when one is set.
 * Otherwise it uses SmartUtil with boundaryPoint, and for load more also loadMoreEnabled.
 */
package app.refresh;

import android.graphics.PointF;
import android.view.View;

import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;

public class CustomScrollBoundaryDecider implements ScrollBoundaryDecider {

    public boolean loadMoreEnabled = true;
    public PointF boundaryPoint;

    /**
     * This field is read on every call, so setting or clearing it switches behaviour at once.
     * While it is set, boundaryPoint and loadMoreEnabled are ignored.
     */
    public ScrollBoundaryDecider delegate;


    @Override
    public boolean canRefresh(View content) {
        if (delegate != null) {
            return delegate.canRefresh(content);
        } else {
            return com.scwang.smartrefresh.layout.util.SmartUtil.canRefresh(content, boundaryPoint);
        }
    }

    @Override
    public boolean canLoadMore(View content) {
        if (delegate != null) {
            return delegate.canLoadMore(content);
        } else {
            return com.scwang.smartrefresh.layout.util.SmartUtil.canLoadMore(content, boundaryPoint, loadMoreEnabled);
        }
    }
}
