/*
 * Shows a paged list of galleries in a RecyclerView, with one content layout and holder chosen by
 * the adapter-wide galleryType and a load-more row for null entries. getItemViewType sorts each
 * position into CONTENT or LOAD_MORE, getItemResourceLayout names the layout for that type, and
 * onCreateViewHolder wraps the view from the base getView in the matching holder. Each content
 * holder fills the banner, counts and title from a Gallery and sends taps to
 * onGalleryItemClickListener. Because every gallery type shares the CONTENT view type, galleryType
 * should be set before rows are first created.
 */
package com.pelterex.android.presentation.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelterex.android.R
import com.pelterex.android.domain.gallery.model.Gallery
import com.pelterex.android.presentation.reuseableviews.RoundedImageView
import com.pelterex.android.util.extentions.GalleryType
import com.pelterex.android.util.extentions.setImageResource
import com.pelterex.android.util.extentions.setImageUrl
import com.pelterex.android.util.loadmore.BaseEndlessItemViewHolder
import com.pelterex.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.pelterex.android.util.loadmore.LoadMoreViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick

/**
 * The context may be null here, but each content holder passes it on with !!, so a null context
 * throws when the first content row is created; data defaults to a new empty list.
 */
class EndlessGalleryAdapter(context: Context?,
                            data: MutableList<Gallery> = ArrayList(),
                            var onGalleryItemClickListener: OnGalleryItemClickListener? = null):
        BaseEndlessRecyclerAdapter<Gallery, BaseEndlessItemViewHolder<Gallery>>(context, data){

    /**
     * Compared against the GalleryType type values; any value other than the infographic or comic
     * type falls back to the photo layout and holder.
     */
    var galleryType: Int = GalleryType.PHOTO_TYPE.type

    interface OnGalleryItemClickListener {
        fun onGalleryItemClicked(data: Gallery)
    }

    /**
     * Same as assigning onGalleryItemClickListener directly; holders read the field at click time,
     * so a listener set later still reaches rows already bound.
     */
    fun setPhotoItemClickListener(listener: OnGalleryItemClickListener) {
        this.onGalleryItemClickListener = listener
    }

    // A null entry marks the load-more row
    override fun getItemViewType(position: Int): Int {
        // Reads the base class list; an index outside it throws rather than falling back to
        // LOAD_MORE.
        return if (this.datas[position] != null) {
            CONTENT
        } else {
            LOAD_MORE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessItemViewHolder<Gallery> {
        // Each branch here must match the branch in getItemResourceLayout, or a holder looks up
        // view ids that its layout lacks; for example, the comic type pairs item_comic with
        // ComicViewHolder.
        return if (viewType == CONTENT) {
            if (this.galleryType == GalleryType.PHOTO_TYPE.type) {
                PhotoViewHolder(this.mContext, getView(parent, viewType), mItemClickListener,
                        mLongItemClickListener)
            } else if (this.galleryType == GalleryType.INFOGRAPHIC_TYPE.type) {
                InfographicViewHolder(this.mContext, getView(parent, viewType), mItemClickListener,
                        mLongItemClickListener)
            } else if (this.galleryType == GalleryType.COMIC_TYPE.type) {
                ComicViewHolder(this.mContext, getView(parent, viewType), mItemClickListener,
                        mLongItemClickListener)
            } else {
                PhotoViewHolder(this.mContext, getView(parent, viewType), mItemClickListener,
                        mLongItemClickListener)
            }
        } else {
            // The load-more row receives the base paging state (loading flag, skip and limit)
            // together with the load-more listener.
            LoadMoreViewHolder(this.mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener, mOnLoadMoreListener,
                    loading, loadMoreSkip, loadMoreLimit)
        }
    }

    /**
     * Any view type other than CONTENT gets the load-more layout, in the same way that
     * onCreateViewHolder builds a LoadMoreViewHolder for it.
     */
    override fun getItemResourceLayout(viewType: Int): Int {
        return if (viewType == CONTENT) {
            if (this.galleryType == GalleryType.PHOTO_TYPE.type) {
                R.layout.item_photo
            } else if (this.galleryType == GalleryType.INFOGRAPHIC_TYPE.type) {
                R.layout.item_infographic
            } else if (this.galleryType == GalleryType.COMIC_TYPE.type) {
                R.layout.item_comic
            } else {
                R.layout.item_photo
            }
        } else {
            R.layout.item_load_more
        }
    }

    inner class PhotoViewHolder(context: Context?, itemView: View,
                                itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?,
                                longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?):
            BaseEndlessItemViewHolder<Gallery>(context!!, itemView, itemClickListener, longItemClickListener) {

        override fun bind(data: Gallery?) {
            // A null item leaves the recycled view showing whatever it was last bound to.
            if (data != null) {
                // With an empty URL the default drawable is set directly; otherwise the URL is
                // loaded, using that same drawable as both placeholder and error image.
                if (data.imageUrl.isEmpty()) {
                    itemView.findViewById<RoundedImageView>(R.id.imgBanner).setImageResource(itemView.context, R.drawable.ic_default_headline_home)
                } else {
                    itemView.findViewById<RoundedImageView>(R.id.imgBanner).setImageUrl(itemView.context, data.imageUrl, R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
                }
                // Only the photo holder shows the file count, formatted into the
                // label_total_photos string; with totalFile 12, for instance, it becomes that
                // label with 12 inserted.
                itemView.findViewById<TextView>(R.id.tvTotalPhoto).text = String.format(itemView.context.getString(R.string.label_total_photos), data.totalFile)
                itemView.findViewById<TextView>(R.id.tvTotalView).text = data.totalViews.toString()
                itemView.findViewById<TextView>(R.id.tvTitle).text = data.title
                // The click handler is replaced on every bind, so a recycled view reports the item
                // it currently shows, not the one it held before.
                itemView.onClick {
                    onGalleryItemClickListener?.onGalleryItemClicked(data)
                }
            }
        }
    }

    inner class InfographicViewHolder(context: Context?, itemView: View,
                                      itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?,
                                      longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?):
            BaseEndlessItemViewHolder<Gallery>(context!!, itemView, itemClickListener, longItemClickListener) {

        /**
         * Binds like the photo holder but sets no file count, since its layout is
         * item_infographic.
         */
        override fun bind(data: Gallery?) {
            if (data != null) {
                if (data.imageUrl.isEmpty()) {
                    itemView.findViewById<RoundedImageView>(R.id.imgBanner).setImageResource(itemView.context, R.drawable.ic_default_headline_home)
                } else {
                    itemView.findViewById<RoundedImageView>(R.id.imgBanner).setImageUrl(itemView.context, data.imageUrl, R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
                }
                itemView.findViewById<TextView>(R.id.tvTotalView).text = data.totalViews.toString()
                itemView.findViewById<TextView>(R.id.tvTitle).text = data.title
                itemView.onClick {
                    onGalleryItemClickListener?.onGalleryItemClicked(data)
                }
            }
        }
    }

    inner class ComicViewHolder(context: Context?, itemView: View,
                                itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?,
                                longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?):
            BaseEndlessItemViewHolder<Gallery>(context!!, itemView, itemClickListener, longItemClickListener) {

        /**
         * Binds the comic layout with the same banner, view count, title and click steps as the
         * infographic holder.
         */
        override fun bind(data: Gallery?) {
            if (data != null) {
                if (data.imageUrl.isEmpty()) {
                    itemView.findViewById<RoundedImageView>(R.id.imgBanner).setImageResource(itemView.context, R.drawable.ic_default_headline_home)
                } else {
                    itemView.findViewById<RoundedImageView>(R.id.imgBanner).setImageUrl(itemView.context, data.imageUrl, R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
                }
                itemView.findViewById<TextView>(R.id.tvTotalView).text = data.totalViews.toString()
                itemView.findViewById<TextView>(R.id.tvTitle).text = data.title
                itemView.onClick {
                    onGalleryItemClickListener?.onGalleryItemClicked(data)
                }
            }
        }
    }
}
