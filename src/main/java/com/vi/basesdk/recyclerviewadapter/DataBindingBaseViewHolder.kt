/*
 * View holder built on a data binding's root view that keeps the typed binding for subclasses.
 */
package com.vi.basesdk.recyclerviewadapter

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

open class DataBindingBaseViewHolder<T : ViewDataBinding>(
    viewDataBinding: T
) : RecyclerView.ViewHolder(
    viewDataBinding.root

) {
    val binding: T = viewDataBinding
}
