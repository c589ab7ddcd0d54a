/*
 * Renders a row of music tab names and keeps exactly one of them highlighted. setTabData must run
 * before the adapter is laid out, because tabData is lateinit and read by getItemCount. A tap on a
 * name goes to setSelectedPosition, which recolors the old and new rows and tells the registered
 * listener the new tab's id. The tap also reports that id to the statistics reporter.
 */
package com.vi.minivideo.main.camera.edit.music

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vi.minivideo.main.R
import com.vi.minivideo.main.camera.record.game.http.EditMusicDataResult.MusicTabInfo
import app.music.HiidoStatisticsReporter as Statistics

class MusicTabAdapter : RecyclerView.Adapter<MusicTabAdapter.ViewHolder>() {

    private var selectedPosition: Int = 0
    private lateinit var tabData: List<MusicTabInfo>
    /**
     * Must be set before any tab is tapped, since setSelectedPosition calls it without a check.
     */
    private lateinit var itemClickListener: OnItemClickListener

    interface OnItemClickListener {
        fun onTabChanged(tabId: Int)
    }

    fun setTabData(data: List<MusicTabInfo>?) {
        // A null list becomes an empty one, so getItemCount returns 0 rather than failing.
        tabData = data ?: ArrayList()
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.edit_music_tab_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nameView.text = tabData[position].name

        // The listener captures the position this row had when it was bound.
        holder.nameView.setOnClickListener {
            setSelectedPosition(position)
            val eventKey = Statistics.mapMusicSource("edit_music_from_edit")
            Statistics.reportEventCode0002(eventKey, tabData[position].id.toString())
        }

        // Every bind recolors the row, so recycled views never keep a stale highlight.
        updateTabColor(holder, position == selectedPosition)
    }

    private fun updateTabColor(viewHolder: ViewHolder?, selected: Boolean) {
        viewHolder?.nameView?.setTextColor(viewHolder.nameView.resources.getColor(
            if (selected) R.color.magic_selected else R.color.black_0_8_apha))
    }

    override fun getItemCount(): Int {
        return tabData.size
    }

    /**
     * Tapping the selected tab again returns early, so the listener gets no repeat event. For
     * example, with 0 selected and tab 2 tapped, rows 0 and 2 rebind with swapped colors and the
     * listener receives tabData[2].id.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        if (selectedPosition == this.selectedPosition) return
        notifyItemChanged(this.selectedPosition)
        this.selectedPosition = selectedPosition
        notifyItemChanged(this.selectedPosition)

        itemClickListener.onTabChanged(tabData[selectedPosition].id)
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val nameView: TextView = v.findViewById(R.id.music_tab_item_name)
    }

    companion object {
        private const val TAG = "MusicTabAdapter"
    }
}
