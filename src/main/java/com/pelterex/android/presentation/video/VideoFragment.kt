/*
 * Shows one Video: newInstance stores it in the arguments under "key_news", and initIntent reads
 * it back into the lateinit field. initUI and initAction read that field, so initIntent must run
 * before them or the field access throws.
 */
package com.pelterex.android.presentation.video

import android.os.Bundle
import com.pelterex.android.R
import com.pelterex.android.domain.video.model.Video
import com.pelterex.android.util.openUrlInWebBrowser
import com.pelterex.android.util.extentions.setImageUrl
import com.zenbevex.nucleo.utils.formatDate
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import kotlinx.android.synthetic.main.item_video.view.*
import java.util.Locale

class VideoFragment :BaseFragment() {

    private lateinit var video : Video

    override val layoutResource: Int
        get() = R.layout.item_video


    override fun initIntent() {
        // Both !! throw if the fragment was not built through newInstance, because then the Bundle
        // or its "key_news" entry is missing.
        video = arguments!!.getParcelable("key_news")!!
    }

    override fun initUI() {
        // With an empty imageUrl no load starts, so imgVideo keeps whatever the layout gives it.
        if(video.imageUrl.isNotEmpty()) {
            view!!.imgVideo.setImageUrl(
                requireContext(),
                video.imageUrl,
                R.drawable.ic_default_videohome,
                R.drawable.ic_default_videohome
            )
        }
        view!!.tvTitleVideo.text = video.title
        // formatDate gets the source and target date patterns from string resources, plus the
        // device's default locale.
        view!!.tvDateVideo.text = video.createdAt.formatDate(context!!.getString(R.string.source_pelterex_date_format), Locale.getDefault(), context!!.getString(R.string.target_pelterex_date_format))
    }

    override fun initAction() {
        view!!.videoContainer.onClick {
            // A tap anywhere in videoContainer passes video.url to openUrlInWebBrowser.
            requireContext().openUrlInWebBrowser(video.url)
        }
    }


    override fun initProcess() {

    }

    override fun initLib() {
    }

    companion object {
        @JvmStatic
        fun newInstance(video : Video) : VideoFragment {
            return VideoFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("key_news", video)
                }
            }
        }
    }
}
