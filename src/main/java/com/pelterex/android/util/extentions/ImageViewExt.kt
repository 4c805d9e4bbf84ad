package com.pelterex.android.util.extentions

import android.content.Context
import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

/**
 * Loads the URL with Glide. The placeholder shows while loading; the error image (by default the
 * placeholder) when the URL is empty or fails.
 */
fun ImageView.setImageUrl(context: Context, url: String?,
                          @DrawableRes placeholder: Int? = null,
                          @DrawableRes error: Int? = placeholder) =
        load(context, url, options(placeholder, error))

/**
 * Loads a drawable resource through Glide, which also cancels any URL load still pending for
 * this view.
 */
fun ImageView.setImageResource(context: Context, @DrawableRes res: Int) {
    Glide.with(context).load(res).into(this)
}

/** Scales the image to fit inside the view, keeping its proportions. */
fun ImageView.setImageUrlFitCenter(context: Context, url: String?, @DrawableRes placeholder: Int, @DrawableRes error: Int) =
        load(context, url, options(placeholder, error).fitCenter())

/**
 * Decodes at most the screen's width (height in proportion), so tall pictures such as comics keep
 * their detail for zooming without loading every pixel.
 */
fun ImageView.setImageUrlWithResize(context: Context, url: String?, @DrawableRes placeholder: Int, @DrawableRes error: Int) =
        load(context, url, options(placeholder, error)
                .override(context.resources.displayMetrics.widthPixels, Target.SIZE_ORIGINAL)
                .downsample(DownsampleStrategy.FIT_CENTER))

private fun options(placeholder: Int?, error: Int?): RequestOptions {
    var options = RequestOptions()
    placeholder?.let { options = options.placeholder(it) }
    error?.let { options = options.error(it) }
    return options
}

private fun ImageView.load(context: Context, url: String?, options: RequestOptions) {
    Glide.with(context).load(url).apply(options).into(this)
}
