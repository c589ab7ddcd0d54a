package kotlinx.android.synthetic.main;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Look-up behind the hand-written kotlinx.android.synthetic layout accessors: the view of that id
 * in the activity, or in the fragment's view (null once the view is gone).
 */
public final class SyntheticViews {
    private SyntheticViews() {
    }

    public static <T extends View> T find(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        View view = fragment.getView();
        return view == null ? null : view.findViewById(id);
    }
}
