/*
 * Lists Video items, each with a thumbnail, a title and a reformatted creation date. A tap passes
 * the video to the onVideoItemClickedListener given at construction. The view holder gets its
 * context and listeners from the base adapter. All values come from the Video during bind, so a
 * recycled row shows only its current item.
 */
package com.pelterex.android.presentation.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.pelterex.android.R
import com.pelterex.android.domain.video.model.Video
import com.pelterex.android.util.extentions.setImageUrl
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.formatDate
import com.zenbevex.nucleo.utils.extensions.onClick
import kotlinx.android.synthetic.main.item_video.view.*

import java.util.Locale

class VideoAdapter(context: Context?,
                   data: MutableList<Video> = mutableListOf(),
                   val onVideoItemClickedListener: (Video) -> Unit
) : BaseRecyclerAdapter<Video, VideoAdapter.VideoViewHolder>(context, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        return VideoViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
    }

    override fun getItemResourceLayout(viewType: Int) = R.layout.item_video

    inner class VideoViewHolder(
            context: Context?,
            itemView: View,
            itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
            longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?
    ) : BaseItemViewHolder<Video>(context!!, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: Video) {
            // An empty imageUrl skips setImageUrl and shows the default drawable directly. A
            // non-empty one passes the same default drawable for both of setImageUrl's resource
            // arguments.
            if (data.imageUrl.isNotEmpty()) {
                itemView.imgVideo.setImageUrl(
                        itemView.context,
                        data.imageUrl,
                        R.drawable.ic_default_videohome,
                        R.drawable.ic_default_videohome)
            } else {
                itemView.imgVideo.setImageDrawable(itemView.resources.getDrawable(R.drawable.ic_default_videohome))
            }
            itemView.tvTitleVideo.text = data.title
            // formatDate receives a source pattern and a target pattern, both read from string
            // resources, along with the device's default locale, so the text shown depends on
            // those two strings.
            itemView.tvDateVideo.text = data.createdAt.formatDate(
                    itemView.context.getString(R.string.source_pelterex_date_format),
                    Locale.getDefault(),
                    itemView.context!!.getString(R.string.target_pelterex_date_format))
            // The handler captures the Video from this bind, so a recycled row reports the video
            // it now shows.
            itemView.onClick { onVideoItemClickedListener.invoke(data) }
        }
    }
}
