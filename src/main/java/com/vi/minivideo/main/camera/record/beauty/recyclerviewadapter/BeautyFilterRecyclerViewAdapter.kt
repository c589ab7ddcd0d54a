/*
 * Binds a list of local effect items to filter item views. Each bound row gets a
 * BeautyFilterClickListener built from its item, the view model and this adapter. selectEffectItem
 * hands a chosen item to the view model, which moves the checked mark from the old item to the new
 * one.
 */
package com.vi.minivideo.main.camera.record.beauty.recyclerviewadapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.beauty.ui.BeautyFilterClickListener
import com.vi.basesdk.recyclerviewadapter.ConcurrentBaseRecyclerViewAdapter
import com.vi.basesdk.recyclerviewadapter.DataBindingBaseViewHolder
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem
import com.vi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel
import com.vi.minivideo.main.databinding.LayoutBeautyFilterItemBinding

/**
 * 滤镜美颜列表的adapter
 */
class BeautyFilterRecyclerViewAdapter(private val viewModel: BottomBeautyMainViewModel?) :
        ConcurrentBaseRecyclerViewAdapter<BeautyFilterRecyclerViewAdapter.ViewHolder, LocalEffectItem>() {
    override fun onBindViewHolder(holder: BeautyFilterRecyclerViewAdapter.ViewHolder, position: Int) {
        // If the position is outside the list or the item is null, the holder keeps the listener
        // it had before.
        if (isPositionValid(position)) {
            val effectItem = getItem(position)
            effectItem ?: return
            val beautyFilterClickListener = BeautyFilterClickListener(effectItem, viewModel, this)
            holder.binding.setClickListener(beautyFilterClickListener)
            // Forces the binding to apply the new listener at once instead of on the next frame.
            holder.binding.executePendingBindings()
        }
    }

    override fun getItemCount(): Int {
        return listSize
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutBeautyFilterItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    fun selectEffectItem(localEffectItem: LocalEffectItem) {
        // If the view model is null, the selection is dropped without notice.
        viewModel?.selectLocalEffect(localEffectItem)
    }

    class ViewHolder(layoutBeautyFilterItemBinding: LayoutBeautyFilterItemBinding) :
            DataBindingBaseViewHolder<LayoutBeautyFilterItemBinding>(layoutBeautyFilterItemBinding)
}
