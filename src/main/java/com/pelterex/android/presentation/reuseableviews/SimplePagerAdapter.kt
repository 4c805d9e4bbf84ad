/*
 * Backs a ViewPager with a mutable list that subclasses display through getLayoutRes and bind.
 * Each page position is the list index directly. instantiateItem inflates a fresh layout, binds
 * the item and adds it, and destroyItem removes the page view, which is also the key that
 * isViewFromObject compares by identity. Every mutator edits the shared list and then calls
 * notifyDataSetChanged, so callers that edit getDatas directly must notify the pager themselves.
 */
package com.pelterex.android.presentation.reuseableviews

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import java.util.ArrayList

/**
 * Pager adapter with exactly one page per item and no wrap-around. getItemPosition gives
 * POSITION_NONE, so notifyDataSetChanged rebuilds already-created pages with the current data.
 */
abstract class SimplePagerAdapter<Data : Any>(private val mContext: Context, private val mDatas: MutableList<Data> = ArrayList<Data>()) : PagerAdapter(){

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
    abstract fun getLayoutRes(): Int
    override fun getCount(): Int {
       return mDatas.size
    }
    override fun isViewFromObject(view: View, item: Any): Boolean {
        return view === item
    }
    abstract fun bind(view: View, data: Data)
    override fun getItemPosition(item: Any): Int = POSITION_NONE
    fun getDatas() : MutableList<Data>{
        return mDatas
    }
    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val view = LayoutInflater.from(mContext).inflate(getLayoutRes(), container, false) as ViewGroup
        val data=mDatas[position]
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
    /**
     * This throws IndexOutOfBoundsException when position is outside 0..size, as MutableList.add
     * does.
     */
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
    /**
     * Equality comes from equals, so a matching item replaces the stored one without moving;
     * otherwise the item is appended.
     */
    fun addOrUpdate(item: Data) {
        val index = mDatas.indexOf(item)
        if(index >= 0) {
            mDatas.set(index, item)
            notifyDataSetChanged()
        } else {
            add(item)
        }
    }
    /**
     * Appending an unseen item goes through add, which notifies at once; the final notify covers
     * the in-place replacements.
     */
    fun addOrUpdate(items: List<Data>) {
        val size = items.size
        for (i in 0 until size) {
            val item = items[i]
            val index = mDatas.indexOf(item)
            if(index >= 0) {
                mDatas.set(index, item)
            } else {
                add(item)
            }
        }
        this.notifyDataSetChanged()
    }


    /**
     * Unseen items are inserted at index 0 one by one, so they end up reversed: items [a, b] on
     * list [x] give [b, a, x].
     */
    fun addOrUpdateToFirst(items: List<Data>) {
        val size = items.size
        for (i in 0 until size) {
            val item = items[i]
            val index = mDatas.indexOf(item)
            if(index >= 0) {
                mDatas.set(index, item)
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
    /**
     * Out-of-range positions, including -1 from remove(item) for an absent item, are ignored
     * without notifying.
     */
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

}
