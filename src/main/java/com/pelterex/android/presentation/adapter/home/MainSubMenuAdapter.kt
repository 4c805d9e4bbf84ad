/*
 * Shows a list of HomeSubMenu items as rows of a home sub-menu RecyclerView, with two kinds of
 * row. getItemViewType reads each item's menuType. onCreateViewHolder and getItemResourceLayout
 * both compare that type with MenuType.SOCIAL_MEDIA, so a social-media item gets the button layout
 * and every other item gets the text layout. A text row shows its label, an optional colour and an
 * enabled state, and opens the item's url when clicked. A social row wires each button to a fixed
 * web page.
 */
package com.pelterex.android.presentation.adapter.home

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.pelterex.android.R
import com.pelterex.android.domain.home.HomeSubMenu
import com.pelterex.android.util.constant.MenuType
import com.pelterex.android.util.openUrlInWebBrowser
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import kotlinx.android.synthetic.main.item_social_media_menu.view.*
import kotlinx.android.synthetic.main.item_sub_menu.view.*
import java.util.Calendar

/**
 * Both holders assert context with !!, so context must be non-null by the time rows are created.
 */
class MainSubMenuAdapter(
    val context: Context?,
    val data: List<HomeSubMenu> = mutableListOf()
) : BaseRecyclerAdapter<HomeSubMenu, BaseItemViewHolder<HomeSubMenu>>(
    context, data
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<HomeSubMenu> {
        // This branch must match the one in getItemResourceLayout, because each holder reads views
        // from its own layout through the synthetic imports.
        return if (viewType == MenuType.SOCIAL_MEDIA.type) {
            SocialMediaSubMenuViewHolder(context, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
        } else{
            TextMenuViewHolder(context, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
        }
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return if (viewType == MenuType.SOCIAL_MEDIA.type) R.layout.item_social_media_menu else R.layout.item_sub_menu
    }

    inner class TextMenuViewHolder(context: Context?, itemView: View,
                                        itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
                                        longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?
    ) : BaseItemViewHolder<HomeSubMenu>(context!!, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: HomeSubMenu) {
            with(itemView) {
                tvSubMenu.text = data.subMenuName
                data.textColor?.let {
                    // textColor is used as a colour resource id; a null value leaves the current
                    // text colour unchanged.
                    tvSubMenu.setTextColor(context.resources.getColor(it))
                }

                // The copyright row is disabled and centred; any other row is enabled and starts at
                // the left, as the layout gives it.
                if (data.subMenuName == String.format(context.getString(R.string.label_app_copyright), Calendar.getInstance().get(Calendar.YEAR))){
                    isEnabled = false
                    tvSubMenu.gravity = Gravity.CENTER
                } else {
                    isEnabled = true
                    tvSubMenu.gravity = Gravity.TOP or Gravity.START
                }

                // With a null url the click does nothing; each bind replaces the previous
                // listener.
                onClick {
                    data.url?.let {
                        openUrlInWebBrowser(context, it)
                    }
                }
            }
        }
    }

    inner class SocialMediaSubMenuViewHolder(context: Context?, itemView: View,
                                   itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
                                   longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?
    ) : BaseItemViewHolder<HomeSubMenu>(context!!, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: HomeSubMenu) {
            with(itemView){
                // The buttons ignore the bound item, and every bind sets the same four listeners
                // again.
                btnFacebook.onClick {
                    openUrlInWebBrowser(context, "https://www.facebook.com/examplepage/")
                }

                btnTwitter.onClick {
                    openUrlInWebBrowser(context, "https://twitter.com/exampleprofile?lang=id")
                }

                btnYoutube.onClick {
                    openUrlInWebBrowser(context, "https://www.youtube.com/user/examplechannel")
                }

                btnInstagram.onClick {
                    openUrlInWebBrowser(context, "https://www.instagram.com/exampleaccount/?hl=id")
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The type comes from the base adapter's datas list, so position must be within that list.
        return datas[position].menuType.type
    }

}
