package com.vi.minivideo.databinding.binding;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LayoutManagers {
    /**
     * Source-retention marker with no members; it does not exist at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }

    /**
     * A factory that allows customized instances of LayoutManagers to be constructed.
     * {@link #create(RecyclerView)}
     */
    public interface LayoutManagerFactory {
        /**
         * create a {@link RecyclerView.LayoutManager} instance to use when binding to a RecyclerView
         *
         * @param recyclerView the RecyclerView the LayoutManager is created for
         * @return a LayoutManager instance
         */
        RecyclerView.LayoutManager create(RecyclerView recyclerView);
    }

    /**
     * Protected, so only subclasses or this package can create instances.
     */
    protected LayoutManagers() {
    }
}
