// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served): the base of
// the generated binding classes. It holds the inflated root and runs the pending bindings on request.
package androidx.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public abstract class ViewDataBinding {

    protected final DataBindingComponent mBindingComponent;
    private final View mRoot;
    private boolean mPendingBindings = true;
    private LifecycleOwner mLifecycleOwner;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.mBindingComponent = bindingComponent;
        this.mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    /** The owner whose lifecycle the bound LiveData values are observed with. */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    /** Sets the variable of that BR id; false when the layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);

    /** Writes the variables into the views. */
    protected abstract void executeBindings();

    /** Marks every binding as pending, as a changed variable does. */
    public void invalidateAll() {
        mPendingBindings = true;
    }

    public void executePendingBindings() {
        if (mPendingBindings) {
            mPendingBindings = false;
            executeBindings();
        }
    }
}
