/*
 * Appends a list to an adapter's backing items through the companion accessor and returns the
 * result of addAll; it takes no lock, and a null list throws when invoked.
 */
package com.vi.basesdk.recyclerviewadapter

import androidx.recyclerview.widget.RecyclerView

internal class AppendListFunction(private val adapter: ConcurrentBaseRecyclerViewAdapter<RecyclerView.ViewHolder, Any>, private val list: List<Any>?) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return ConcurrentBaseRecyclerViewAdapter.getItems(adapter).addAll(list!!)
    }
}
