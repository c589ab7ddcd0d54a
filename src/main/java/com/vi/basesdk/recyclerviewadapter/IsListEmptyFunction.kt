/*
 * Reports whether the adapter's backing items are empty without taking a lock; a null adapter
 * throws when invoked.
 */
package com.vi.basesdk.recyclerviewadapter

import androidx.recyclerview.widget.RecyclerView

internal class IsListEmptyFunction(private val adapter: ConcurrentBaseRecyclerViewAdapter<RecyclerView.ViewHolder, Any>?) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return ConcurrentBaseRecyclerViewAdapter.getItems(adapter!!).isEmpty()
    }
}
