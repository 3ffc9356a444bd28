/*
 * Shows a fixed list of photos as recycler rows. Each row loads its photo's image into an
 * ImageView through the core media loader and can show a details text under it. The mutable
 * showDetails flag turns that text on or off for every row at once. Row clicks pass the photo to
 * an optional callback.
 */
package com.telrenia.module.fancammodule.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telrenia.module.fancammodule.R
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.media.PTMediaTarget

internal class GalleryAdapter(
        private val photos: List<PTPhoto>,
        private val onPhotoClick: ((PTPhoto) -> Unit)? = null,
        showDetails: Boolean = false
) : RecyclerView.Adapter<GalleryAdapter.ViewHolder>() {

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val contentView: ImageView = view.findViewById(R.id.image_view)
        val header: TextView = view.findViewById(R.id.photo_details)
    }

    private val mediaLoader = PTCore.core.mediaLoader()

    /**
     * The initializer writes the backing field directly, so construction triggers no refresh.
     * Later assignments call notifyDataSetChanged, which rebinds every row so bindDetails
     * reapplies visibility.
     */
    var showDetails = showDetails
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private fun bindDetails(holder: ViewHolder, photo: PTPhoto) {
        if (showDetails) {
            holder.header.visibility = View.VISIBLE
            holder.header.text = photo.detailsSpannable
        } else {
            // GONE, not INVISIBLE, so a hidden header takes no space in the row.
            holder.header.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return photos.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val photo = photos[position]

        mediaLoader.load(photo.image, PTMediaTarget.Into(holder.contentView)).asDrawable()

        bindDetails(holder, photo)
        // The lambda reads photos[position] using the position captured at bind time. With a null
        // callback the click does nothing.
        holder.view.setOnClickListener { onPhotoClick?.invoke(photos[position]) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_detailed_photo, parent, false))
    }
}
