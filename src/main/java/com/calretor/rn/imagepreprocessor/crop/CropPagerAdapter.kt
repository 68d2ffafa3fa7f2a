/*
 * Shows each PageItem of a caller-owned list in a CropImageView page, with auto-scan, bitmap,
 * guide lines and rotation set on bind. The caller passes the list to setItems and then calls
 * refresh or refreshItem, because neither that call nor later list edits notify the RecyclerView.
 */
package com.calretor.rn.imagepreprocessor.crop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calretor.rn.imagepreprocessor.R
import com.calretor.rn.imagepreprocessor.crop.ui.PageItem
import com.calretor.rn.imagepreprocessor.smartcropper.CropImageView

class CropPagerAdapter : RecyclerView.Adapter<CropPagerAdapter.CropPagerViewHolder>() {
    class CropPagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cropView: CropImageView = itemView.findViewById(R.id.img_show)

        init {
            // Storing the holder in the tag lets code holding only the item view reach its
            // cropView.
            itemView.tag = this
        }
    }

    private var items = ArrayList<PageItem>()

    fun refresh(position:Int=0){
        // Position 0 always redraws every item, so item 0 is never refreshed on its own.
        if (position == 0) notifyDataSetChanged() else notifyItemChanged(position)
    }

    fun refreshItem(position: Int) {
        // The item must already be gone from items. The range change that follows makes the later
        // pages rebind at their shifted positions.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size)
    }


    /**
     * The list is kept by reference and no change is notified here. Use refresh or refreshItem
     * afterwards.
     */
    fun setItems(pageItems: ArrayList<PageItem>) {
        items = pageItems
    }

    override fun onBindViewHolder(holder: CropPagerViewHolder, position: Int) {
        val item = items[position]
        holder.cropView.setAutoScanEnable(item.isSelected)
        holder.cropView.setImageToCrop(item.bitmap)
        holder.cropView.setShowGuideLine(false)
        // The two angles add up, so an offset of 90 with a rotation of 180 gives 270.
        holder.cropView.setRotateImg(item.rotationOffset + item.rotation)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CropPagerViewHolder = CropPagerViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.crop_item_pager, parent, false)
    )

    override fun getItemCount(): Int = items.size
}
