package com.calretor.rn.imagepreprocessor.crop

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.calretor.rn.imagepreprocessor.R

class ImagePagerAdapter : RecyclerView.Adapter<ImagePagerAdapter.ImagePagerViewHolder>() {
    class ImagePagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.img_show)
    }

    private var images = emptyList<Bitmap>()

    /**
     * Position 0, the default, triggers a full notifyDataSetChanged. Any other position is passed
     * to notifyItemChanged.
     */
    fun refresh(position:Int=0){
        if (position == 0) notifyDataSetChanged() else notifyItemChanged(position)
    }


    /**
     * The list is kept by reference and no change is notified, so call refresh afterwards to
     * redraw.
     */
    fun setImages(bitmaps: List<Bitmap>) {
        images = bitmaps
    }

    override fun onBindViewHolder(holder: ImagePagerViewHolder, position: Int) {
        holder.imageView.setImageBitmap(images[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImagePagerViewHolder = ImagePagerViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.img_item_pager, parent, false)
    )

    override fun getItemCount(): Int = images.size
}
