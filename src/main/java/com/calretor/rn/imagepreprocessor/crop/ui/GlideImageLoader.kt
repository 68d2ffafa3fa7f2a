/*
 * Supplies the ImageEngine calls with loads done through Glide, shared as one lazily created
 * instance read through the companion's instance property. Each load first checks
 * ActivityCompatHelper.assertValidRequest and skips the request when the check fails. It then
 * sizes the request for its use: plain, at a caller-given size, as a 200-pixel centre-cropped grid
 * thumbnail, or as a rounded album cover. Pause and resume act on the Glide request manager of the
 * given context.
 */
package com.calretor.rn.imagepreprocessor.crop.ui

import android.content.Context
import android.widget.ImageView
import com.calretor.rn.imagepreprocessor.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.utils.ActivityCompatHelper

/**
 *类说明：Image Loader
 */
class GlideImageLoader private constructor() : ImageEngine {

    override fun pauseRequests(context: Context) {
        Glide.with(context).pauseRequests()
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        // Each load returns early, without touching the ImageView, when ActivityCompatHelper.assertValidRequest(context) is false.
        if (!ActivityCompatHelper.assertValidRequest(context)) return
        Glide.with(context).load(url).into(imageView)
    }

    override fun resumeRequests(context: Context) {
        Glide.with(context).resumeRequests()
    }

    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return
        // override(180, 180) with sizeMultiplier 0.5 makes Glide load at about 90 by 90 pixels.
        // The bitmap is then centre-cropped and given corners of radius 8, and the placeholder
        // shows until the load completes.
        Glide.with(context).asBitmap().load(url).override(180, 180).sizeMultiplier(0.5f).transform(CenterCrop(), RoundedCorners(8)).placeholder(R.drawable.placeholder).into(imageView)
    }

    override fun loadImage(context: Context, imageView: ImageView, url: String, width: Int, height: Int) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return
        // The caller's width and height set the load size instead of the ImageView's own size.
        Glide.with(context).load(url).override(width, height).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return
        Glide.with(context).load(url).override(200, 200).centerCrop().placeholder(R.drawable.placeholder).into(imageView)
    }


    companion object {
        val instance: GlideImageLoader
            get() = SingletonHolder.instance
    }

    /**
     * The holder object is initialised by the JVM once, on first access, so the loader is created
     * only when instance is first read.
     */
    private object SingletonHolder {
        val instance = GlideImageLoader()
    }
}
