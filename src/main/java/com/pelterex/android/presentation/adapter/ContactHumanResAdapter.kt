/*
 * Recycler adapter that shows pairs of title and HTML description as a numbered list. The base
 * adapter supplies the context, view inflation and click listeners. This class picks the row
 * layout, builds view holders wired to those listeners, and binds each pair by rendering its
 * description HTML into styled text.
 */
package com.pelterex.android.presentation.adapter

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.ViewGroup

import com.pelterex.android.R
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder

import kotlinx.android.synthetic.main.item_contact_human_res.view.*

class ContactHumanResAdapter(context: Context?, data: List<Pair<String, String>> = ArrayList()) :
    BaseRecyclerAdapter<Pair<String, String>, ContactHumanResAdapter.ContactHumanResViewHolder>(context, data) {


    // Passes the adapter's shared listeners to every row, so clicks are reported through the base
    // adapter.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactHumanResViewHolder =
        ContactHumanResViewHolder(
            mContext,
            getView(parent, viewType),
            mItemClickListener,
            mLongItemClickListener
        )

    // Every view type uses the same row layout.
    override fun getItemResourceLayout(viewType: Int): Int = R.layout.item_contact_human_res

    // Needs a non-null context; a null one throws when the holder is created.
    inner class ContactHumanResViewHolder(
        context: Context?,
        itemView: View,
        itemClickListener: OnItemClickListener?,
        longItemClickListener: OnLongItemClickListener?
    ) :
        BaseItemViewHolder<Pair<String, String>>(context!!, itemView, itemClickListener, longItemClickListener) {

        override fun bind(data: Pair<String, String>) {
            // Numbering starts at one, so position 0 shows "1. Title".
            val number = adapterPosition + 1

            with(itemView) {
                tvTitle.text = "$number. ${data.first}"
                tvDescription.text = toReadableHtml(data.second)
            }
        }
    }

    // On API 24 and later, compact mode separates block elements with single line breaks; older
    // versions use the one-argument call.
    private fun toReadableHtml(htmlText: String): Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT)
    } else {
        Html.fromHtml(htmlText)
    }

}
