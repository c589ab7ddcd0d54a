/*
 * Maps this module's three data-binding layouts to their generated binding classes. getDataBinder
 * first turns the resource id into a small internal index. It then requires the root view's tag to
 * equal the exact "layout/<name>_0" string before building the binding. getLayoutId does the
 * reverse lookup from tag to resource id, and convertBrIdToString turns a binding id into its
 * property name. collectDependencies returns the mappers of five other modules so that their
 * layouts can be resolved too.
 */
package com.vi.minivideo.main;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vi.minivideo.main.databinding.LayoutBeautyFilterItemBindingImpl;
import com.vi.minivideo.main.databinding.LayoutFragmentBottomBeautyMainBindingImpl;
import com.vi.minivideo.main.databinding.LayoutFragmentBottomFilterBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_LAYOUTBEAUTYFILTERITEM = 1;

  private static final int LAYOUT_LAYOUTFRAGMENTBOTTOMBEAUTYMAIN = 2;

  private static final int LAYOUT_LAYOUTFRAGMENTBOTTOMFILTER = 3;

  /**
   * SparseIntArray.get yields 0 for an absent key, which is why the internal indexes start at 1: 0
   * means the layout is not one of these three.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_beauty_filter_item, LAYOUT_LAYOUTBEAUTYFILTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_fragment_bottom_beauty_main, LAYOUT_LAYOUTFRAGMENTBOTTOMBEAUTYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_fragment_bottom_filter, LAYOUT_LAYOUTFRAGMENTBOTTOMFILTER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: a layout id from another module maps to 0, skips the block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A tagged root view is required; a view without a tag fails with RuntimeException instead
      // of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTBEAUTYFILTERITEM: {
          // The match is exact. Any other tag value for this layout throws
          // IllegalArgumentException rather than returning null.
          if("layout/layout_beauty_filter_item_0".equals(tag)) {
            return new LayoutBeautyFilterItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_beauty_filter_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFRAGMENTBOTTOMBEAUTYMAIN: {
          if("layout/layout_fragment_bottom_beauty_main_0".equals(tag)) {
            return new LayoutFragmentBottomBeautyMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_fragment_bottom_beauty_main is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFRAGMENTBOTTOMFILTER: {
          if("layout/layout_fragment_bottom_filter_0".equals(tag)) {
            return new LayoutFragmentBottomFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_fragment_bottom_filter is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Check for a valid array of views
    if (views == null || views.length == 0) {
      return null;
    }
    // Check against the first view
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A tag that is not one of the three keys gives 0, the same result as a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ids 0 and 1 are known; SparseArray.get returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 5 matches the five mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.handmark.pulltorefresh.DataBinderMapperImpl());
    result.add(new com.vi.baseapi.DataBinderMapperImpl());
    result.add(new com.vi.basesdk.DataBinderMapperImpl());
    result.add(new com.vi.baseui.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The keys are the same tag strings that getDataBinder checks, mapped back to their resource
     * ids.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/layout_beauty_filter_item_0", R.layout.layout_beauty_filter_item);
      sKeys.put("layout/layout_fragment_bottom_beauty_main_0", R.layout.layout_fragment_bottom_beauty_main);
      sKeys.put("layout/layout_fragment_bottom_filter_0", R.layout.layout_fragment_bottom_filter);
    }
  }
}
