/*
 * Shows a list of Media items in one of two row styles, picked by the mutable mediaType field,
 * plus a load-more footer for null entries in the data. getItemViewType marks each position as
 * content or footer. onCreateViewHolder and getItemResourceLayout then branch on the same viewType
 * and mediaType, so each holder gets the layout whose views it binds. Progress and situation
 * reports share the numbered report row, while electronic and any other type use the thumbnail
 * row. Both holders show or hide a download indicator based on the item's download status and pass
 * taps to the optional listener.
 */
package com.pelterex.android.presentation.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.pelterex.android.R
import com.pelterex.android.domain.media.model.Media
import com.pelterex.android.util.constant.MediaTypeId
import com.pelterex.android.util.extentions.setImageResource
import com.pelterex.android.util.extentions.setImageUrl
import com.pelterex.android.util.loadmore.BaseEndlessItemViewHolder
import com.pelterex.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.pelterex.android.util.loadmore.LoadMoreViewHolder
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import com.tonyodev.fetch2.Status
import kotlinx.android.synthetic.main.item_electronic.view.*
import kotlinx.android.synthetic.main.item_report_media.view.*
import timber.log.Timber

class MediaTypeAdapter(context: Context?, data: MutableList<Media> = arrayListOf(), val listener: ((Media) -> Unit)?) : BaseEndlessRecyclerAdapter<Media, BaseEndlessItemViewHolder<Media>>(context, data) {

    /**
     * Decides the row style for every content position at once. Set it before rows are created.
     * Both report kinds return the same CONTENT view type, so a holder built under an earlier
     * mediaType can be reused for a later one.
     */
    var mediaType: Int? = MediaTypeId.ELECTRONIC.type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessItemViewHolder<Media> {
        val holder: BaseEndlessItemViewHolder<Media>

        // The holder class chosen here must match the layout chosen in getItemResourceLayout for
        // the same mediaType. Otherwise the synthetic view lookups in bind would find no views.
        if (viewType == BaseEndlessRecyclerAdapter.CONTENT) {
            when (mediaType) {
                MediaTypeId.ELECTRONIC.type -> {
                    holder = ElectronicViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
                }
                MediaTypeId.PROGRESS_REPORT.type -> {
                    holder = ReportViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
                }
                MediaTypeId.SITUATION_REPORT.type -> {
                    holder = ReportViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
                }
                else -> {
                    holder = ElectronicViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
                }
            }
        } else {
            // The footer holder takes the adapter's load-more state and paging values. Content
            // holders get only the click listeners.
            holder = LoadMoreViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener, mOnLoadMoreListener, loading, loadMoreSkip, loadMoreLimit)
        }

        return holder
    }

    /**
     * Mirrors the branches in onCreateViewHolder. For example, SITUATION_REPORT with CONTENT gives
     * item_report_media, and any non-CONTENT viewType gives item_load_more.
     */
    override fun getItemResourceLayout(viewType: Int): Int {
        when (viewType) {
            BaseEndlessRecyclerAdapter.CONTENT -> {
                when (mediaType) {
                    MediaTypeId.ELECTRONIC.type -> {
                        return R.layout.item_electronic
                    }
                    MediaTypeId.PROGRESS_REPORT.type -> {
                        return R.layout.item_report_media
                    }
                    MediaTypeId.SITUATION_REPORT.type -> {
                        return R.layout.item_report_media
                    }
                    else -> {
                        return R.layout.item_electronic
                    }
                }
            }
            else -> {
                return R.layout.item_load_more
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null slot in datas is the load-more marker, so a list like [media, media, null] shows
        // a footer at position 2.
        val item = datas.get(position)
        if (item != null) {
            return BaseEndlessRecyclerAdapter.CONTENT
        } else
            return BaseEndlessRecyclerAdapter.LOAD_MORE
    }

    /**
     * The context!! means an adapter built with a null context throws NullPointerException as soon
     * as a row holder is created.
     */
    inner class ElectronicViewHolder(context: Context?, itemView: View, itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?, longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?) : BaseEndlessItemViewHolder<Media>(context!!, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: Media?) {
            with(itemView) {
                if (data != null) {
                    // An item with an empty thumbnailUrl shows the default headline drawable
                    // directly. Otherwise the same drawable serves as placeholder and error image
                    // while the URL loads.
                    if (!data.thumbnailUrl.isEmpty()) {
                        imgMediaElectronic.setImageUrl(context, data.thumbnailUrl, R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
                    } else {
                        imgMediaElectronic.setImageResource(context, R.drawable.ic_default_headline_home)
                    }
                    // Tapping the whole row passes the bound item to the adapter's listener, if
                    // one was given. The listener is attached on each bind, so the tap always
                    // reports the item currently shown.
                    this.onClick {
                        listener?.invoke(data)
                    }

                    // The download label is visible only for FAILED or NONE, where a download can
                    // be started. QUEUED, COMPLETED and any unlisted status hide it.
                    when (data.downloadStatus) {
                        Status.QUEUED.value -> {
                            tvDownloadElectronic.gone()
                        }
                        Status.COMPLETED.value -> {
                            tvDownloadElectronic.gone()
                        }
                        Status.FAILED.value -> {
                            tvDownloadElectronic.visible()
                        }
                        Status.NONE.value -> {
                            tvDownloadElectronic.visible()
                        }
                        else -> {
                            tvDownloadElectronic.gone()
                            // Builds and writes the debug message only when at least one Timber
                            // tree is planted.
                            if (Timber.treeCount() > 0) {
                                Timber.d("statyudow " + data.name + " lainnya")

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shares the same non-null context rule and status handling as ElectronicViewHolder, but shows
     * a running number and title instead of a thumbnail.
     */
    inner class ReportViewHolder(context: Context?, itemView: View, itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?, longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?) : BaseEndlessItemViewHolder<Media>(context!!, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: Media?) {
            with(itemView) {
                // The number shown is one-based, so adapter position 0 displays "1". It is set
                // before the null check, so it updates even when there is no item.
                tvNumber.text = "${adapterPosition.plus(1)}"
                if (data != null) {
                    tvTitleReport.text = data.name
                    onClick {
                        listener?.invoke(data)
                    }

                    // Uses the same status rule as the electronic row, applied to the download
                    // icon instead of the label.
                    when (data.downloadStatus) {
                        Status.QUEUED.value -> {
                            imgDownload.gone()
                        }
                        Status.COMPLETED.value -> {
                            imgDownload.gone()
                        }
                        Status.FAILED.value -> {
                            imgDownload.visible()
                        }
                        Status.NONE.value -> {
                            imgDownload.visible()
                        }
                        else -> {
                            imgDownload.gone()
                            if (Timber.treeCount() > 0) {
                                Timber.d("statyudow " + data.name + " lainnya")

                            }
                        }
                    }
                }
            }
        }
    }
}
