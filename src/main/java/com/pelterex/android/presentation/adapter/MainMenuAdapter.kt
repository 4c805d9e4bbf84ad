/*
 * Renders home menu entries as rows, each with a title and a nested list of child menus. Tapping a
 * row expands or collapses that nested list unless the entry is static. The adapter inflates one
 * layout for every row and passes the base class's context and click listeners to each holder.
 * Each bind builds a fresh sub-adapter and sets the arrow and the list from the entry's behavior.
 * After that, taps change only the views.
 */
package com.pelterex.android.presentation.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import com.pelterex.android.R
import com.pelterex.android.domain.home.HomeMenu
import com.pelterex.android.presentation.adapter.home.MainSubMenuAdapter
import com.pelterex.android.util.constant.MenuBehavior
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.invisible
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import kotlinx.android.synthetic.main.item_menu.view.*

class MainMenuAdapter(
    val context: Context?,
    val data: MutableList<HomeMenu> = arrayListOf()
) : BaseRecyclerAdapter<HomeMenu, MainMenuAdapter.ViewHolder>(context, data) {

    // viewType is ignored; every row uses the same layout.
    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_menu
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The holder asserts the context with !!, so a null mContext fails here, when the holder
        // is created.
        return ViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
    }

    inner class ViewHolder(
        context: Context?,
        itemView: View, itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
        longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?
    ) : BaseItemViewHolder<HomeMenu>(context!!, itemView, itemClickListener, longItemClickListener) {

        override fun bind(data: HomeMenu) {
            // A new sub-adapter and layout manager are created on every bind, so a recycled row
            // never shows a previous entry's children.
            val mainSubMenuAdapter by lazy {
                MainSubMenuAdapter(this@MainMenuAdapter.context, data.childMenu)
            }

            itemView.apply {
                // An empty name removes the title from the layout rather than leaving a blank gap.
                if (data.menuName.isEmpty()) {
                    tvMenu.gone()
                } else {
                    tvMenu.visible()
                }
                tvMenu.text = data.menuName
                rvSubMenu.apply {
                    layoutManager = LinearLayoutManager(context)
                    setHasFixedSize(true)
                    adapter = mainSubMenuAdapter
                }

                // Every value other than EXTENDED and COLLAPSED, STATIC included, keeps the
                // sub-list shown and hides the arrow; the other two show the arrow for their state.
                when(data.menuBehavior) {
                    MenuBehavior.EXTENDED -> {
                        imgDirection.setImageDrawable(context.resources.getDrawable(R.drawable.ic_appbar_booger_chevron_up))
                        imgDirection.visible()
                        rvSubMenu.visible()
                    }
                    MenuBehavior.COLLAPSED -> {
                        imgDirection.setImageDrawable(context.resources.getDrawable(R.drawable.ic_appbar_booger_chevron_down))
                        imgDirection.visible()
                        rvSubMenu.gone()
                    }
                    else -> {
                        rvSubMenu.visible()
                        imgDirection.invisible()
                    }
                }

                // The toggle reads the list's current visibility instead of menuBehavior, which is
                // never updated. A COLLAPSED row that was tapped open shows collapsed again after
                // it is scrolled away and rebound.
                onClick {

                    // Non-STATIC values outside EXTENDED and COLLAPSED also toggle. Their arrow
                    // stays invisible because setting the image does not change its visibility.
                    if (data.menuBehavior != MenuBehavior.STATIC) {

                        if (rvSubMenu.visibility ==  View.VISIBLE) {
                            imgDirection.setImageDrawable(context.resources.getDrawable(R.drawable.ic_appbar_booger_chevron_down))
                            rvSubMenu.gone()
                        } else {
                            imgDirection.setImageDrawable(context.resources.getDrawable(R.drawable.ic_appbar_booger_chevron_up))
                            // Only expanding is animated; collapsing hides the list at once.
                            val anim = AnimationUtils.loadAnimation( itemView.context, R.anim.slide_down_anim)
                            rvSubMenu.startAnimation(anim)
                            rvSubMenu.visible()
                        }

                    }

                }
            }

        }

    }
}
