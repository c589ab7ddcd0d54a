/*
 * Base list adapter that keeps its rows in a caller-supplied or new ArrayList and calls
 * notifyDataSetChanged after each change; getItemId returns the position itself.
 */
package com.ixvera.ailove.common;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataAdapter<T> extends BaseAdapter{

	protected Context context;
	protected List<T> items;

	public BaseDataAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	public BaseDataAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	public void addItem(T item) {
		// Inserting at the current size appends to the end.
		insertItem(item, items == null ? 0 : items.size());
	}

	public void insertItem(T item, int index) {
		// A null item is ignored and no refresh is sent.
		if (item != null) {
			items.add(index, item);
			notifyDataSetChanged();
		}
	}

	/**
	 * 加载结果
	 * 
	 * @param clear
	 *            true 清掉现有的数据加上新加载的，false在现有的基础上直接追加
	 */
	public void updateItems(List<T> items, boolean clear) {
		// A null or empty result changes nothing, even with clear set, so the old rows stay on
		// screen.
		if (items != null && items.size() > 0) {
			if (clear) {
				this.items.clear();
			}
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	public List<T> getItems(){
		return items;
	}
	
	public void addItems(List<T> items){
		 updateItems(items, false);
	}
	
	public void removeItem(int index){
		// An index at or past the end is ignored.
		if(items.size() > index) {
			items.remove(index);
			notifyDataSetChanged();
		} 
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
