package design.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * 本地视频/图片页的标签栏
 */
public class InheritedTabLayout extends TabLayout {

    public InheritedTabLayout(Context context) {
        super(context);
    }

    public InheritedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InheritedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
