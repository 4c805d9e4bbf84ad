/*
 * Sets RecyclerView item margins by layout manager type: grid items all get the four margins,
 * while linear lists apply outer margins only at the ends and eachItemMargin between items.
 */
package com.pelterex.android.util.custom

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

class CustomItemDecoration(
    private val orientation: Int = -1,
    private val leftMargin: Int = 0,
    private val topMargin: Int = 0,
    private val rightMargin: Int = 0,
    private val bottomMargin: Int = 0,
    private val eachItemMargin: Int? = null
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // This check must come before the LinearLayoutManager check because GridLayoutManager
        // extends it; swapping the order would send grids down the linear branch.
        if (parent.layoutManager is GridLayoutManager) {
            outRect.top = topMargin
            outRect.right = rightMargin
            outRect.left = leftMargin
            outRect.bottom = bottomMargin

        } else if (parent.layoutManager is LinearLayoutManager) {
            // Orientation comes from the constructor, not the layout manager; the default -1 never
            // equals VERTICAL, so it falls to the horizontal branch.
            if (orientation == RecyclerView.VERTICAL) {
                outRect.right = rightMargin
                outRect.left = leftMargin
                if (parent.getChildAdapterPosition(view) == parent.adapter?.itemCount?.minus(1))
                    outRect.bottom = bottomMargin
                // With topMargin 16 and eachItemMargin 8, position 0 gets 16 above it and every
                // later item gets 8; with eachItemMargin null, all items get 16.
                outRect.top = if (parent.getChildAdapterPosition(view) == 0) {
                    topMargin
                } else {
                    eachItemMargin ?: topMargin
                }

            } else {
                outRect.top = topMargin
                outRect.bottom = bottomMargin
                if (parent.getChildAdapterPosition(view) == parent.adapter?.itemCount?.minus(1))
                    outRect.right = rightMargin
                outRect.left = if (parent.getChildAdapterPosition(view) == 0) {
                    leftMargin
                } else {
                    eachItemMargin ?: leftMargin
                }
            }
        }
    }
}
