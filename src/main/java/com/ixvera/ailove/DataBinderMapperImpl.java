/*
 * Data binding mapper for this module that owns no layouts of its own. The tag table and the
 * layout lookup are empty, so getDataBinder returns null and getLayoutId returns 0, leaving
 * binding to the six mappers from collectDependencies. convertBrIdToString knows ids 0 and 1 only.
 */
package com.ixvera.ailove;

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
  private static final SparseIntArray viewTagRequiredIds = new SparseIntArray(0);
  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.vi.baseapi.DataBinderMapperImpl());
    result.add(new com.vi.basesdk.DataBinderMapperImpl());
    result.add(new com.vi.baseui.DataBinderMapperImpl());
    result.add(new com.vi.minivideo.main.DataBinderMapperImpl());
    result.add(new com.ixvera.framework.DataBinderMapperImpl());
    return result;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // check if view is required to have a tag
    if (viewTagRequiredIds.get(layoutId) > 0) {
    if (view.getTag() == null) {
    throw new RuntimeException("view must have a tag");
    }}
    return null;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // check if views are required to have a tag
    if (views != null && views.length != 0 && viewTagRequiredIds.get(layoutId) > 0) {
    if (views[0].getTag()== null) {
    throw new RuntimeException("view must have a tag");
    }}
    return null;
  }
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Unknown tags, like a null tag, map to layout id 0.
    Integer tmpVal = LayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids other than 0 and 1.
    String tmpVal = BrIdLookup.brIds.get(localId);
    return tmpVal;
  }
  private static class BrIdLookup {
    static final SparseArray<String> brIds = new SparseArray<String>(2);
    static {
      brIds.put(0, "_all");
      brIds.put(1, "viewModel");
    }
  }
  private static class LayoutIdLookup {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
}
