/*
 * Returns the adapter's live backing list, not a copy, so later changes show through; a null
 * adapter throws.
 */
package com.vi.basesdk.recyclerviewadapter

import androidx.recyclerview.widget.RecyclerView

internal class GetDataListFunction(private val adapter: ConcurrentBaseRecyclerViewAdapter<RecyclerView.ViewHolder, Any>?) :
    Function0<List<Any>> {
    override fun invoke(): List<Any> {
        return ConcurrentBaseRecyclerViewAdapter.getItems(adapter!!)
    }
}
