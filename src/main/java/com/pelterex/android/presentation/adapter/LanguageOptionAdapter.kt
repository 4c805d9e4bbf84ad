/*
 * Supplies an AdapterView with rows that each pair the drawable resource in images with the text
 * at the same index in titles, inflated from item_language.
 */
package com.pelterex.android.presentation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.pelterex.android.R
import kotlinx.android.synthetic.main.item_language.view.*

class LanguageOptionAdapter(private val context: Context, private val images: MutableList<Int>, private val titles: MutableList<String>) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_language, null)
        val imgLanguage: ImageView = view.imgLanguage
        imgLanguage.setImageResource(images[position])
        val tvLanguage: TextView = view.tvLanguage
        tvLanguage.text = titles[position]
        return view
    }

    override fun getItem(position: Int): Any {
        return false
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    // The row count comes from images alone, so titles must hold at least as many entries or
    // getView throws for the later positions.
    override fun getCount(): Int {
        return images.size
    }

}
