/*
 * Data binding mapper for this module that binds no layouts itself and lists two dependency
 * mappers through collectDependencies. Its lookup tables are empty apart from BR id 0. As a
 * result, both getDataBinder overloads return null, getLayoutId returns 0, and convertBrIdToString
 * resolves only 0, to "_all".
 */
package com.vi.basesdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    public DataBinderMapperImpl() {
    }

    /**
     * Empty, so tagIds.get returns 0 for every layout id and the tag checks below never throw.
     */
    private static final SparseIntArray tagIds = new SparseIntArray(0);

    public List<DataBinderMapper> collectDependencies() {
        // Sized for exactly the two mappers added: the base adapters library's and
        // com.vi.baseapi's.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.vi.baseapi.DataBinderMapperImpl());
        return result;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
                                         int layoutId) {
        if (tagIds.get(layoutId) > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
                                         int layoutId) {
        // A null or empty array returns null before views[0] is read.
        if (views == null || views.length == 0) {
            return null;
        }
        if (tagIds.get(layoutId) > 0) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // An unknown tag gives 0, not a NullPointerException, because the boxed result is checked
        // for null before unboxing.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    public String convertBrIdToString(int localId) {
        // For example, 0 gives "_all"; any other id gives null.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            sKeys.put(0, "_all");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
    }
}
