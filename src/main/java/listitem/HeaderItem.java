package listitem;

import android.view.View;

/**
 * The data of a section title row: its text, whether a divider shows, and the "more" button
 * (shown when it has a listener).
 */
public class HeaderItem {
    public final String title;
    public final boolean showDivider;
    public final boolean showMore;
    public final View.OnClickListener moreClickListener;

    public HeaderItem(String title, boolean showDivider, View.OnClickListener moreClickListener) {
        this.title = title;
        this.showDivider = showDivider;
        this.showMore = moreClickListener != null;
        this.moreClickListener = moreClickListener;
    }
}
