/*
 * Backs a ViewPager with a mutable list and pads it with one extra page at each end: page 0
 * repeats the last item and the final page repeats the first. Subclasses supply getLayoutRes and
 * bind. instantiateItem inflates a fresh layout for each page, maps the pager position to a list
 * index and binds that item. The mutators change the shared list and call notifyDataSetChanged,
 * which the pager needs after any change so it rereads the count.
 */
package com.pelterex.android.presentation.reuseableviews

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import java.util.ArrayList

abstract class InfinitePagerAdapter<Data : Any>(private val mContext: Context, private val mDatas: MutableList<Data> = ArrayList<Data>()) : PagerAdapter(){


    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    abstract fun getLayoutRes(): Int
    override fun getCount(): Int {
       // Empty data gives no pages at all rather than two padding pages; 3 items give 5 pages.
       return if(mDatas.isEmpty()) 0 else mDatas.size + 2 //+2 for infinite page
    }
    override fun isViewFromObject(view: View, item: Any): Boolean {
        return view === item
    }
    abstract fun bind(view: View, data: Data)
    /**
     * This is the real item count, unlike getCount, which includes the two padding pages.
     */
    fun getPagerCount() : Int{
        return getDatas().size
    }
    fun getDatas() : MutableList<Data>{
        return mDatas
    }
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(mContext).inflate(getLayoutRes(), container, false) as ViewGroup
        val data=mDatas[mapPagerPositionToModelPosition(position)]
        this.bind(view, data)
        container.addView(view)
        return view
    }

    fun add(item: Data) {
        mDatas.add(item)
        this.notifyDataSetChanged()
    }
    fun addAll(items: List<Data>){
        add(items)
    }
    fun add(item: Data, position: Int) {
        mDatas.add(position, item)
        this.notifyDataSetChanged()
    }

    fun add(items: List<Data>) {
        val size = items.size
        for (i in 0 until size) {
            val item = items[i]
            mDatas.add(item)
        }
        this.notifyDataSetChanged()
    }
    fun addOrUpdate(item: Data) {
        // indexOf relies on equals, so an equal item replaces the stored one at its current index.
        val index = mDatas.indexOf(item)
        if(index >= 0) {
            mDatas[index] = item
            notifyDataSetChanged()
        } else {
            add(item)
        }
    }
    fun addOrUpdate(items: List<Data>) {
        val size = items.size
        for (i in 0 until size) {
            val item = items[i]
            val index = mDatas.indexOf(item)
            if(index >= 0) {
                mDatas[index] = item
            } else {
                add(item)
            }
        }
        this.notifyDataSetChanged()
    }


    /**
     * Each unseen item is inserted at index 0 in turn, so new items end up at the front in reverse
     * order: adding a then b to [x] gives [b, a, x]. Items already present are replaced in place.
     */
    fun addOrUpdateToFirst(items: List<Data>) {
        val size = items.size
        for (i in 0 until size) {
            val item = items[i]
            val index = mDatas.indexOf(item)
            if(index >= 0) {
                mDatas[index] = item
            } else {
                add(item, 0)
            }
        }
        this.notifyDataSetChanged()
    }

    fun addToFirst(item: Data) {
        mDatas.add(0, item)
        this.notifyDataSetChanged()
    }
    fun addToFirst(items: List<Data>) {
        mDatas.addAll(0, items)
        this.notifyDataSetChanged()
    }
    fun remove(position: Int) {
        if(position >= 0 && position < mDatas.size) {
            mDatas.removeAt(position)
            this.notifyDataSetChanged()
        }
    }
    fun remove(item: Data) {
        this.remove(mDatas.indexOf(item))
    }
    fun clear() {
        this.mDatas.clear()
        this.notifyDataSetChanged()
    }
    // The first pager page shows the last item and the last pager page shows the first one
    private fun mapPagerPositionToModelPosition(pagerPosition: Int): Int {
        // With 3 items, pager 0 maps to index 2, pagers 1 to 3 map to indexes 0 to 2, and pager 4
        // maps to index 0.
        return when (pagerPosition) {
            0 -> getPagerCount() - 1
            getPagerCount() + 1 -> 0
            else -> pagerPosition - 1
        }
    }
}
