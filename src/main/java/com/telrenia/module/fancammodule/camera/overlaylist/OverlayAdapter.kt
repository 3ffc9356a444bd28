package com.telrenia.module.fancammodule.camera.overlaylist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.module.fancammodule.R
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.media.PTMediaTarget
import com.telrenia.module.ptcore.models.PTImage

/**
 * Shows each overlay's preview on the optional item background; a tap hands the overlay to handler.
 */
internal class OverlayAdapter(
  private val overlays: List<PTOverlay>,
  private val itemBg: PTImage?,
  private val handler: (PTOverlay) -> Unit
) : RecyclerView.Adapter<OverlayAdapter.ViewHolder>() {

  class ViewHolder(val preview: ImageView) : RecyclerView.ViewHolder(preview)

  private val mediaLoader = PTCore.core.mediaLoader()

  override fun getItemCount() = overlays.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_overlay, parent, false) as ImageView
  )

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val overlay = overlays[position]
    mediaLoader.load(overlay.preview, PTMediaTarget.Into(holder.preview)).asDrawable()
    itemBg?.let {
      mediaLoader.load(it, PTMediaTarget.MatchView(holder.preview)).asDrawable()
        .get { drawable -> holder.preview.background = drawable }
    }
    holder.preview.setOnClickListener { handler(overlay) }
  }
}
