// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served): inflates a
// layout and hands its views to the binding that the mappers make for it. A layout that no mapper binds
// gets a binding that holds only its root.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    private static DataBinderMapper sMapper = new DataBinderMapperImpl();

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        ViewGroup parent, boolean attachToParent) {
        int childrenBefore = parent == null ? 0 : parent.getChildCount();
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent && parent != null) {
            view = parent.getChildAt(childrenBefore);
        }
        return bind(view, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        ViewDataBinding binding = sMapper.getDataBinder(null, root, layoutId);
        if (binding == null) {
            binding = new RootBinding(root);
        }
        return (T) binding;
    }

    /** The binding of a layout that has no generated binding class: its root and no variables. */
    static final class RootBinding extends ViewDataBinding {

        RootBinding(View root) {
            super(null, root, 0);
        }

        @Override
        public boolean setVariable(int variableId, Object value) {
            return false;
        }

        @Override
        protected void executeBindings() {
        }
    }
}
