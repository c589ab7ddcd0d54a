package recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * How far a RecyclerView has been scrolled.
 */
public class RecyclerScrollHelper {

    /** The vertical scroll offset in pixels from the top of the content. */
    public static int getScrollY(RecyclerView recyclerView) {
        return recyclerView.computeVerticalScrollOffset();
    }
}
