package app.beauty.ui

import android.view.View
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem
import com.vi.minivideo.main.camera.record.beauty.recyclerviewadapter.BeautyFilterRecyclerViewAdapter
import com.vi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel

class BeautyFilterClickListener(val localEffectItem: LocalEffectItem, private val viewModel: BottomBeautyMainViewModel?, private val beautyFilterRecyclerViewAdapter: BeautyFilterRecyclerViewAdapter) {

    fun onClick(view: View) {
        beautyFilterRecyclerViewAdapter.selectEffectItem(localEffectItem)
    }
}
