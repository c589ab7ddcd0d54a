/*
 * Empties an adapter's backing items through the companion accessor without taking a lock; a null
 * adapter throws when invoked.
 */
package com.vi.basesdk.recyclerviewadapter

import androidx.recyclerview.widget.RecyclerView

internal class ClearListFunction(private val adapter: ConcurrentBaseRecyclerViewAdapter<RecyclerView.ViewHolder, Any>?) :
    Function0<Unit> {
    override fun invoke() {
        ConcurrentBaseRecyclerViewAdapter.getItems(adapter!!).clear()
    }
}
